/*
 * Stand-in for the update SDK's com.baidu.autoupdatesdk.b (served by no registry): an update
 * already downloaded, given by the path of its install file.
 */
package com.baidu.autoupdatesdk;

public class b {

    private final String installPath;

    public b(String installPath) {
        this.installPath = installPath;
    }

    public String d() {
        return installPath;
    }
}
