package com.brivetia.shareling.util.http.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

class DownloadHandler extends Handler {
    final DownloadTask task;

    DownloadHandler(DownloadTask downloadTask, Looper mainLooper) {
        super(mainLooper);
        task = downloadTask;
    }

    /**
     * Messages are dropped when no listener is set; the listener is read when each message
     * arrives, not when it was posted.
     */
    public void handleMessage(Message msg) {
        if(task.listener != null){
            // The case numbers must match the MSG_ constants in DownloadTask.
            switch (msg.what){
                case 0://start
                    task.listener.onStart();
                    break;
                case 1://progress
                    task.listener.onProgress(msg.arg1, msg.arg2);
                    break;
                case 2://success
                    task.listener.onSuccess((File)msg.obj);
                    break;
                case 3://error
                    task.listener.onError((Throwable)msg.obj);
                    break;
                case 4://finish
                    task.listener.onFinish();
                    break;
                default:
                    break;
            }
        }
    }
}
