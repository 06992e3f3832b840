/*
 * Relays a DownloadTask's message codes to its DownloadListener on the looper given at
 * construction, so the listener runs on that thread and not on the download thread.
 */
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
     * The listener is read when each message is delivered, not when it was posted; with no
     * listener every message is dropped.
     */
    public void handleMessage(Message msg) {
        if(task.listener != null){
            switch (msg.what){
                case DownloadTask.MSG_START:
                    task.listener.onStart();
                    break;
                case DownloadTask.MSG_PROGRESS:
                    // arg1 is the bytes written so far and arg2 the content length, which can be
                    // -1.
                    task.listener.onProgress(msg.arg1, msg.arg2);
                    break;
                case DownloadTask.MSG_SUCCESS:
                    task.listener.onSuccess((File)msg.obj);
                    break;
                case DownloadTask.MSG_ERROR:
                    task.listener.onError((Throwable)msg.obj);
                    break;
                case DownloadTask.MSG_FINISH:
                    task.listener.onFinish();
                    break;
                default:
                    break;
            }
        }
    }
}
