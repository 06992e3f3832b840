/*
 * Downloads a URL with HTTP GET into a local file on whatever thread runs it, and reports each
 * stage to an optional listener on the main thread. run() creates the target file, sends a prepare
 * message, streams the body in 4 KB chunks with a progress message after each write, then sends
 * success or failed, and finally finish. Every message passes through sendMsg into a Handler bound
 * to the main Looper, which maps the message id to the matching listener method. The listener
 * field is shared by both threads and is read only when a message is handled.
 */
package com.brivetia.shareling.util.http.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivetia.shareling.util.hardware.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadTask implements Runnable {

    /**
     * Every method runs on the main thread. onProgress gets the bytes written so far and the
     * Content-Length, which is -1 when the server sends no length.
     */
    public static interface OnFileDownloadListener {

        void onPrepare();

        void onSuccess(File file);

        void onFailed(Throwable e);

        void onProgress(int readSize, int sumSize);

        void onFinish();
    }

    /**
     * These are the message ids that handleMessage switches on, so they must stay distinct from
     * each other.
     */
    private final int MSG_PRE = 0;
    private final int MSG_PROGRESS = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_FAILED = 3;
    private final int MSG_FINISH = 4;

    private String url;
    private String fileName;
    private boolean deleteFlg;
    private OnFileDownloadListener onFileDownloadListener;

    public FileDownloadTask(String url, String fileName, boolean deleteFlg) {
        this.url = url;
        this.fileName = fileName;
        this.deleteFlg = deleteFlg;
    }

    public void setOnFileDownloadListener(OnFileDownloadListener onFileDownloadListener) {
        this.onFileDownloadListener = onFileDownloadListener;
    }

    /**
     * The Handler is bound to the main Looper, so callbacks reach the UI thread whichever thread
     * calls run(). If no listener is set when a message arrives, the message is dropped rather
     * than queued.
     */
    private Handler callbackHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            if (onFileDownloadListener != null) {
                switch (msg.what) {
                    case MSG_PRE:
                        onFileDownloadListener.onPrepare();
                        break;
                    case MSG_FAILED:
                        onFileDownloadListener.onFailed((Throwable)msg.obj);
                        break;
                    case MSG_PROGRESS:
                        onFileDownloadListener.onProgress(msg.arg1, msg.arg2);
                        break;
                    case MSG_SUCCESS:
                        onFileDownloadListener.onSuccess((File)msg.obj);
                        break;
                    case MSG_FINISH:
                        onFileDownloadListener.onFinish();
                        break;
                }
            }
        };
    };

    @Override
    public void run() {
        // If the name or the URL is empty, run() returns without sending any callback.
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {

            FileOutputStream out = null;
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            File file = FileUtil.createFile(fileName, deleteFlg);

            // A null file ends the run before the prepare message, so no callback fires at all,
            // not even onFinish.
            if (file == null)
                return;

            sendMsg(MSG_PRE, -1, -1, null);

            try {
                URL httpurl = new URL(url);
                conn = (HttpURLConnection) httpurl.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                // Any status other than 200 becomes a Throwable that carries the response message.
                // The last catch picks it up and reports it through onFailed.
                if (conn.getResponseCode() != 200) {
                    throw new Throwable(conn.getResponseMessage());
                }

                inputStream = conn.getInputStream();
                int sumSize = conn.getContentLength();
                int readSize = 0;

                out = new FileOutputStream(file);

                byte[] buff = new byte[4 * 1024];
                int len = 0;
                while (true) {
                    len = inputStream.read(buff);
                    if (len == -1)
                        break;

                    out.write(buff, 0, len);
                    out.flush();
                    readSize += len;

                    // For example, if every read fills the buffer, a 10000-byte body produces
                    // progress 4096, 8192 and then 10000, each against a sumSize of 10000.
                    sendMsg(MSG_PROGRESS, readSize, sumSize, null);
                }

                sendMsg(MSG_SUCCESS, 0, 0, file);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                sendMsg(MSG_FAILED, 0, 0, e);
            } catch (IOException e) {
                e.printStackTrace();
                sendMsg(MSG_FAILED, 0, 0, e);
            } catch (Throwable e) {
                e.printStackTrace();
                sendMsg(MSG_FAILED, 0, 0, e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMsg(MSG_FAILED, 0, 0, e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }

                sendMsg(MSG_FINISH, 0, 0, null);
            }
        }
    }

    private void sendMsg(int msgId, int arg1, int arg2, Object obj) {
        // Message.obtain takes a Message from the shared pool. arg1 and arg2 carry the progress
        // counts, and obj carries the File or the Throwable.
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        callbackHandler.sendMessage(msg);
    }
}
