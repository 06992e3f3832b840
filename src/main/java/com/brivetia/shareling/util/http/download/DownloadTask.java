/*
 * Downloads a URL into a local file on whatever thread runs it, normally a TaskExecutor pool
 * thread. Each step is posted as a Message code to DownloadHandler, which calls DownloadListener
 * on the main thread in posting order. Once started, MSG_START comes first, then progress
 * messages, then MSG_SUCCESS or MSG_ERROR, and MSG_FINISH last. If the URL or save path is empty,
 * or no file can be created, run returns before posting anything, so no callback fires.
 */
package com.brivetia.shareling.util.http.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivetia.shareling.util.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载任务
 */
public class DownloadTask implements Runnable{

    /**
     * DownloadHandler switches on these codes.
     */
    static final int MSG_START = 0x0;

    static final int MSG_PROGRESS = 0x1;

    static final int MSG_SUCCESS = 0x2;

    static final int MSG_ERROR = 0x3;

    static final int MSG_FINISH = 0x4;

    private String url;
    private String savePath;
    private boolean useCache;

    DownloadListener listener;

    /**
     * Built with the main looper passed in explicitly, so a task can be created on any thread and
     * every callback still runs on the main thread.
     */
    private Handler handler = new DownloadHandler(this, Looper.getMainLooper());

    public DownloadTask(String url, String savePath, boolean useCache) {
        this.url = url;
        this.savePath = savePath;
        this.useCache = useCache;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(url))
            return;
        // A null file ends the run silently, like the empty checks above: no MSG_START and no
        // MSG_FINISH.
        File file = FileUtils.createFile(savePath, useCache);
        if (file == null)
            return;
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;

        // The -1 arguments carry no meaning; DownloadHandler ignores them for MSG_START.
        postMessage(MSG_START, -1, -1, null);

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // Any status other than 200 becomes a Throwable holding the server's reason phrase.
            // The final catch reports it as MSG_ERROR.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Throwable(connection.getResponseMessage());
            }
            in = connection.getInputStream();
            // The value is -1 when the server sends no length, and listeners then receive -1 as
            // the total.
            int count = connection.getContentLength();

            out = new FileOutputStream(file);
            byte[] data = new byte[1024 * 4];
            int len;
            int progress = 0;
            // One progress message is posted per read. For example, a 10000-byte body read in full
            // 4096-byte chunks gives 4096, 8192 and then 10000, each with total 10000. A read may
            // return fewer bytes.
            while ((len = in.read(data)) != -1) {
                out.write(data, 0, len);
                out.flush();
                progress += len;
                postMessage(MSG_PROGRESS, progress, count, null);
            }

            // Posted when read returns -1, before the streams are closed in finally.
            postMessage(MSG_SUCCESS, 0, 0, file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            postMessage(MSG_ERROR, 0, 0, e);
        } catch (IOException e) {
            e.printStackTrace();
            postMessage(MSG_ERROR, 0, 0, e);
        } catch (Throwable t) {
            t.printStackTrace();
            postMessage(MSG_ERROR, 0, 0, t);
        } finally {
            // The output is closed first, then the input, then the connection. MSG_FINISH is
            // always posted last, after success or error.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    postMessage(MSG_ERROR, 0, 0, e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            postMessage(MSG_FINISH, 0, 0, null);
        }

    }

    /**
     * Message.obtain reuses pooled messages. sendMessage queues them, so callbacks run later and
     * in posting order.
     */
    private void postMessage(int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress, int total);

        void onSuccess(File file);

        void onError(Throwable error);

        void onFinish();
    }

}
