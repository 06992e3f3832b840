/*
 * Runs after BaseCallback's 2000 ms delay for code 6: calls the application's onTerminate, then
 * ends the process with status 0.
 */
package com.brivetia.shareling.util.http.webservice;

import com.brivetia.shareling.application.MyApplication;

class ForceExitTask implements Runnable {
    final BaseCallback callback;

    ForceExitTask(BaseCallback callback) {
        this.callback = callback;
    }

    public void run() {
        MyApplication.getInstance().onTerminate();
        System.exit(0);
    }
}
