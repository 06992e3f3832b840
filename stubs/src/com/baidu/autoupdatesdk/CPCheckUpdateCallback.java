/*
 * Stand-in for the update SDK's com.baidu.autoupdatesdk.CPCheckUpdateCallback (served by no
 * registry): the callback of the update check.
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall downloaded);
}
