/*
 * Stand-in for the update SDK's com.baidu.autoupdatesdk.CPUpdateDownloadCallback (served by no
 * registry): the callback of the update download (done, started, progress, failed, stopped).
 */
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {

    void onDownloadComplete(String installFile);

    void onStart();

    void onPercent(int percent, long received, long size);

    void onFail(Throwable error, String content);

    void onStop();
}
