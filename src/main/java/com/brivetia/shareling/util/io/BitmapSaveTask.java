/*
 * Saves a bitmap as a JPEG on a worker thread started by FileUtils.saveBitmap, then adds it to the
 * media store and asks the media scanner to index it. The context must be an Activity, since the
 * success toast is posted through runOnUiThread after the media store insert.
 */
package com.brivetia.shareling.util.io;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class BitmapSaveTask implements Runnable {
    private final Bitmap bitmap;
    private final Context context;

    BitmapSaveTask(Bitmap bitmap, Context context) {
        this.bitmap = bitmap;
        this.context = context;
    }

    @Override
    public void run() {
        // A millisecond timestamp names the file, e.g. "1234567890123.jpg", and createFile places
        // it in a drawable folder under the root path, replacing any file of that name.
        String filename = "" + System.currentTimeMillis() + ".jpg";
        File file = FileUtils.createFile("drawable/" + filename, true);
        if (file == null)
            return;
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; on an I/O failure the trace is printed and
            // the steps below still run on whatever was written.
            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // insertImage copies the file into the media store; if it throws FileNotFoundException
            // the success toast is skipped but the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(this.context.getContentResolver(), file.getAbsolutePath(),
                    filename, null);
            ((Activity) this.context).runOnUiThread(new ShowSuccessToast(this, this.context));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
    }
}
