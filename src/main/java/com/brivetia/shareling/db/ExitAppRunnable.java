/*
 * Runs on the handler that UserInfoDao posts when the database cannot be opened: it calls the
 * application's onTerminate, then exits with status 0.
 */
package com.brivetia.shareling.db;

import com.brivetia.shareling.application.MyApplication;

class ExitAppRunnable implements Runnable {
    final UserInfoDao userInfoDao;
    ExitAppRunnable(UserInfoDao userInfoDao){this.userInfoDao=userInfoDao;}
    @Override
    public void run() {
        MyApplication.getInstance().onTerminate();
        System.exit(0);
    }
}
