/*
 * Stand-in for the update SDK's com.baidu.autoupdatesdk.AppUpdateInfo (served by no registry):
 * the update the SDK's check found, with the two members the app calls.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private Object g;
    private String e;

    public AppUpdateInfo(Object g, String e) {
        this.g = g;
        this.e = e;
    }

    public Object g() {
        return g;
    }

    public String e() {
        return e;
    }

    public void e(String e) {
        this.e = e;
    }
}
