/*
 * Stand-in for the update SDK's com.baidu.autoupdatesdk.d (served by no registry): the callback
 * of the update check.
 */
package com.baidu.autoupdatesdk;

public interface d {

    void a(AppUpdateInfo info, b downloaded);
}
