package com.brivetia.shareling;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone the app was written for (API 22): its SD card is mounted and its media store keeps audio
 * rows with the file path (_data) they are given. Robolectric's own media store follows Android 10
 * and refuses such rows (MIME type audio/*, no relative path).
 */
public class OldPhone extends ContentProvider {

    private final List<String> paths = new ArrayList<String>();

    public static void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(OldPhone.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
        for (int id = 1; id <= paths.size(); id++) {
            if (uri.getLastPathSegment().equals(String.valueOf(id)) || args != null && args[0].equals(paths.get(id - 1))) {
                cursor.addRow(new Object[]{id, paths.get(id - 1)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
