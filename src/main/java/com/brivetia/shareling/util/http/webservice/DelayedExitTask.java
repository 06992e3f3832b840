/*
 * Runs after BaseCallback's 1000 ms delay for code 8: calls the application's onTerminate, then
 * ends the process with status 0.
 */
package com.brivetia.shareling.util.http.webservice;

import com.brivetia.shareling.application.MyApplication;

class DelayedExitTask implements Runnable {
    final BaseCallback callback;

    DelayedExitTask(BaseCallback callback) {
        this.callback = callback;
    }

    public void run() {
        MyApplication.getInstance().onTerminate();
        System.exit(0);
    }
}
