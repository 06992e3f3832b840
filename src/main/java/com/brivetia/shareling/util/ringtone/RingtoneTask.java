/*
 * Base class for the ringtone strategies: it holds the context and the shared conversions between
 * media-store URIs and file paths. Subclasses resolve per-slot paths through getPathFromUri.
 * Before handing a URI to RingtoneManager, they register the file through getUriForPath.
 * getUriForPath first inserts a new audio row flagged as a ringtone and, if that yields no URI,
 * looks up an existing row by file path.
 */
package com.brivetia.shareling.util.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.io.File;

import net.sqlcipher.database.SQLiteException;

public abstract class RingtoneTask {
    /**
     * Taken from the application instance in the constructor, not from any activity.
     */
    protected Context context;
    /**
     * Base URIs for audio rows; appending a row id gives an item URI.
     */
    private final String externalAudioUri = "content://media/external/audio/media/";
    private final String internalAudioUri = "content://media/internal/audio/media/";

    public RingtoneTask() {
        context = MyApplication.getInstance();
    }

    /**
     * 获取默认铃声路径
     */
    protected final String getDefaultRingtonePath() {
        // Resolves the URI that RingtoneManager holds for the phone ringtone into a file path; the
        // result is null when no default is set or it cannot be resolved.
        return getPathFromUri(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    /**
     * 从uri获取path
     */
    protected final String getPathFromUri(Uri uri) {
        String retPath = null;
        Cursor cur = null;
        String[] proj = new String[]{MediaStore.Audio.Media.DATA};
        // A null URI returns null with no query and no toast.
        if (uri != null) {
            try {
                cur = context.getContentResolver().query(uri, proj, null,
                        null, null);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (cur != null) {
                int index = cur.getColumnIndexOrThrow(proj[0]);
                if (cur.moveToFirst()) {
                    // Takes the DATA column of the first row; a cursor with no rows leaves the
                    // result null.
                    retPath = cur.getString(index);
                }
                cur.close();
            } else if (uri.toString().contains("file://")) {
                retPath = uri.toString().replace("file://", "");
            } else {
                ToastUtil.show(context, "获取系统铃声path失败!");
            }
        }
        return retPath;
    }

    /**
     * 从path获取Uri
     */
    protected final Uri getUriForPath(String path) {
        Uri retUri = null;
        String req = "_data=?";
        // A null or empty path shows a toast and returns null, which each subclass's setRingtone
        // treats as a silent stop.
        if (path != null && !path.equals("")) {
            File sdfile = new File(path);
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            cv.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            cv.put(MediaStore.Audio.Media.IS_ALARM, false);
            cv.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // Picks the internal or external audio table from the file's path, so the new row goes
            // to the matching volume.
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
            retUri = context.getContentResolver().insert(newUri, cv);
            // When the insert gives no URI, the method looks for an existing row whose _data
            // equals the path.
            if (retUri == null) {
                Cursor ringCurs = null;
                int store = 0;   // store = 0:external      store = 1:internal
                try {
                    Uri extUri = Uri.parse(externalAudioUri);
                    ringCurs = context.getContentResolver().query(extUri, null, req, new String[]{path}, null);
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                    // External storage is tried first, and the internal table is queried only if
                    // that query throws; store records which table answered, so the id gets the
                    // matching base.
                    store = 1;
                    try {
                        Uri intUri = Uri.parse(internalAudioUri);
                        ringCurs = context.getContentResolver().query(intUri, null, req, new String[]{path}, null);
                    } catch (UnsupportedOperationException ex) {
                        ex.printStackTrace();
                    }
                }
                if (ringCurs != null) {
                    if (ringCurs.moveToFirst()) {
                        String songId = ringCurs.getString(ringCurs.getColumnIndex(MediaStore.Audio.Media._ID));//Get id of the Uri path got before
                        switch (store) {
                            case 0:
                                // For example, an external row with _ID 42 gives the external base
                                // URI followed by 42.
                                retUri = Uri.parse(externalAudioUri + songId);
                                break;
                            case 1:
                                retUri = Uri.parse(internalAudioUri + songId);
                                break;
                        }
                    }
                    ringCurs.close();
                }
            }
        } else {
            ToastUtil.show(context, "该文件已不存在,请重新下载!");
        }
        return retUri;
    }

    /**
     * 是否支持该类型
     */
    protected abstract boolean isSupported();

    /**
     * 是否双卡
     */
    protected abstract boolean isDualSim();

    /**
     * 获取通话铃声
     */
    protected abstract String getCallRingtone();

    /**
     * 获取某个卡号的铃声
     */
    protected abstract String getRingtonePath(int simid);

    /**
     * 设置铃声
     */
    protected abstract void setRingtone(String path);

    /**
     * Slot index 0, passed as the SIM index to the vendor getCallState calls and to
     * getRingtonePath.
     */
    public static final int SLOT_PRIMARY = 0;

    /**
     * Slot index 1; the subclasses treat any non-zero slot the same way as this one.
     */
    public static final int SLOT_SECONDARY = 1;
}
