/*
 * Runs after BaseCallback's 4000 ms delay for code 9: calls the application's onTerminate, then
 * exits the process with status 0.
 */
package com.brivetia.shareling.util.http.webservice;

import com.brivetia.shareling.application.MyApplication;

class LongDelayedExitTask implements Runnable {
    final BaseCallback callback;

    LongDelayedExitTask(BaseCallback callback) {
        this.callback = callback;
    }

    public void run() {
        MyApplication.getInstance().onTerminate();
        System.exit(0);
    }
}
