/*
 * Stand-in for the update SDK's com.baidu.autoupdatesdk.AppUpdateInfoForInstall (served by no
 * registry): an update already downloaded, given by the path of its install file.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

    private final String installPath;

    public AppUpdateInfoForInstall(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallPath() {
        return installPath;
    }
}
