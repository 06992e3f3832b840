/*
 * Stand-in for the update SDK's com.baidu.autoupdatesdk.e (served by no registry): the callback
 * of the update download (done, started, progress, failed, stopped).
 */
package com.baidu.autoupdatesdk;

public interface e {

    void a(String installFile);

    void a();

    void a(int percent, long received, long size);

    void a(Throwable error, String content);

    void b();
}
