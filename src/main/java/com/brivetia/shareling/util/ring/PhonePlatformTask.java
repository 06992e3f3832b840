/*
 * Base for the ring handlers: it holds the application context, declares the per-platform
 * operations and supplies shared media-store helpers. The default ringtone is read as a content
 * URI and turned into a file path by queryRingPath. addRing makes a file usable as a ringtone by
 * inserting it into the media store or finding its existing row. Subclasses store the URI that
 * addRing returns as the system ringtone.
 */
package com.brivetia.shareling.util.ring;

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

/** 
 * @ClassName: PhonePlatformTask 
 * @Description: 铃声管理基础类
 */
public abstract class PhonePlatformTask {
	/**
	 * Slot indexes for getSystemRingPath(int); they match the 0 and 1 slot arguments the
	 * subclasses pass to getCallState.
	 */
	public static final int SIMID_SIM1 = 0;
	public static final int SIMID_SIM2 = 1;
	public PhonePlatformTask() {
		// The application context is captured at construction and used by every helper here.
		mContext = MyApplication.getInstance();
	}
	
	protected abstract boolean isThisPlatformAndTwoSim();
	protected abstract boolean isTwoSim();
	protected abstract String getSystemRingPath(int simid);
	protected abstract void settingSystemRing(String path);
	protected abstract String getSystemRingPathWhichRinging();

	/**
	 * 获取已设置的系统铃声路径
	 * @return path
	 */
	protected final String getSystemRingPath(){
		String path = null;
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE);
		path = queryRingPath(uri);
		return path;
	}

	/**
	 * 查找铃声uri对应文件的路径
	 * @param uri
	 * @return
     */
	protected final String queryRingPath(Uri uri){
		String path = null;
		String[] proj = new String[] { MediaStore.Audio.Media.DATA };
		// A null URI, as when no default ringtone is set, yields null without a query.
		if (uri != null) {
			Cursor actualSoundCursor = null;
			try {
				actualSoundCursor = mContext.getContentResolver().query(uri,proj, null, null, null);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			if (actualSoundCursor != null) {
				int actualSoundIndex = actualSoundCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				// A cursor with no rows leaves the path null, with no toast.
				if (actualSoundCursor.moveToFirst()) {
					path = actualSoundCursor.getString(actualSoundIndex);// 查出当前铃声的真实路径
				}
				actualSoundCursor.close();
			} else if(uri.toString().contains("file://")) {
				path = uri.toString().replace("file://", "");
			} else {
				ToastUtil.show(mContext, "\u83b7\u53d6\u7cfb\u7edf\u94c3\u58f0path\u5931\u8d25!");
			}
		}
		
		return path;
	}
	/**
	 * 将下载下来的铃声插入数据库库
	 * 
	 * @param path
	 * @return
	 */
	protected final Uri addRing(String path) {
		Uri newUri;
		if(path != null && !path.equals("")){
			File sdfile = new File(path);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
			// A null result means no row was created; the block below then treats the file as
			// already registered and looks up its row by path.
			newUri = mContext.getContentResolver().insert(uri, values);
			
			if(newUri == null){// 已经存在相同的铃声记录 便进入该代码块
				Cursor cursor = null;
				Uri meidauri = null;
				int uristate = 0;
				try {
					meidauri = Uri.parse(EXTERNAL_URI);//外部存储url
					cursor = mContext.getContentResolver().query(meidauri, null,MediaStore.MediaColumns.DATA + "=?" , 
									new String[] { path }, null);//查询外部音频文件是否存在本次下载的铃声
				} catch (UnsupportedOperationException e) {// 对不支持的操作抛出的异常
					e.printStackTrace();
					meidauri = Uri.parse(INTERNAL_URI);//内部存储url
					// uristate records which store answered, so the id goes onto the matching
					// base: id 42 from the internal query gives INTERNAL_URI followed by 42.
					uristate = 1;
					try {
						cursor = mContext.getContentResolver().query(meidauri, null,MediaStore.MediaColumns.DATA + "=?" , 
								new String[] { path }, null);//查询内部容量中是否存在本次下载的铃声
					} catch (UnsupportedOperationException e1) {
						e1.printStackTrace();
					}
				}
				// If no row matches, or both queries fail, newUri stays null and the caller sets
				// nothing.
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						switch (uristate) {
						case 0:
							newUri = Uri.parse(EXTERNAL_URI + id);
							break;
						case 1:
							newUri = Uri.parse(INTERNAL_URI + id);
							break;
						}
					}
					cursor.close();
				}
				
				
				
			}
			
		}else{
			ToastUtil.show(mContext, "\u8be5\u6587\u4ef6\u5df2\u4e0d\u5b58\u5728,\u8bf7\u91cd\u65b0\u4e0b\u8f7d!");
			newUri = null;
		}
		return newUri;
	}
	
	
	
	
	private final String EXTERNAL_URI = "content://media/external/audio/media/";
	private final String INTERNAL_URI = "content://media/internal/audio/media/";
	protected Context mContext;
	
}
