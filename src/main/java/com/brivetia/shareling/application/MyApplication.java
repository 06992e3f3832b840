/*
 * Holds process-wide state: a static self reference set in onCreate, activities to finish on
 * terminate, the latest update info, and the current user and device id, both loaded lazily.
 * onCreate must run before getInstance returns non-null and before any user or session method,
 * since those use the DAO created there. Login state lives in the DAO's session rows: saveLogin
 * replaces the latest session, getUserInfo restores the user from it after a restart, and
 * deleteSession removes that row and the cached user.
 */
package com.brivetia.shareling.application;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.brivetia.shareling.bean.CheckUpdate;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.db.ShareDbHelper;
import com.brivetia.shareling.db.UserInfoDao;
import com.brivetia.shareling.util.hardware.DeviceUtil;
import com.brivetia.shareling.util.http.download.TaskExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序入口: 当前用户、会话和设备号
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so it is null until the framework has created the application.
     */
    private static MyApplication instance;

    /** 需要在退出时关闭的页面 */
    private static List<Activity> activities = new ArrayList<Activity>();

    /** 最近一次检查到的更新信息 */
    public static CheckUpdate checkUpdate;

    private UserInfoDao userDao;

    /** 当前登录用户, null 表示未登录 */
    private UserInfo userInfo;

    private String imei;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userDao = new UserInfoDao(this);
        // Two different TaskExecutor singletons are initialised here: the download one imported
        // above and the one in the http.task package.
        TaskExecutor.getInstance().initDefault();
        com.brivetia.shareling.util.http.task.TaskExecutor.getInstance().init();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    @Override
    public void onTerminate() {
        // Finishes every registered activity, then clears the list so no finished activity stays
        // referenced.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        ShareDbHelper.getInstance(this).closeDatabase();
        super.onTerminate();
    }

    /** 当前用户; 重启后从最新的会话恢复 */
    public UserInfo getUserInfo() {
        // The user is cached after the first successful lookup; while no session exists, each call
        // queries the DAO again and returns null.
        if (userInfo == null) {
            String sid = userDao.getLatestSid();
            if (!TextUtils.isEmpty(sid)) {
                userInfo = userDao.getUserBySid(sid);
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getSid() {
        // Returns an empty string, not null, when nobody is logged in.
        return getUserInfo() == null ? "" : getUserInfo().sid;
    }

    /** 设备号, 取不到时为空串 */
    public String getImei() {
        // Queried again on each call while the id is still empty; a SecurityException is swallowed
        // and reported as an empty string.
        if (TextUtils.isEmpty(imei)) {
            try {
                imei = DeviceUtil.getIMEI(this);
            } catch (SecurityException e) {
                imei = null;
            }
        }
        return imei == null ? "" : imei;
    }

    /** 删除当前会话 */
    public void deleteSession() {
        // Only the session with the latest sid is deleted, then the cached user is dropped so
        // getUserInfo reads from the DAO again.
        userDao.deleteSessionBySid(userDao.getLatestSid());
        userInfo = null;
    }

    /** 保存登录会话, 只保留一条 */
    public void saveLogin(String number, String sid) {
        // Deleting first leaves a single session row, and because userInfo is now null the next
        // getUserInfo loads the user for the sid inserted here.
        deleteSession();
        userDao.insertSession(sid, number);
    }

    public UserInfo findUser(String number) {
        return userDao.getUserByPhone(number);
    }

    public void insertUser(UserInfo user) {
        userDao.insertUserInfo(user);
    }

    public void updateUser(UserInfo user) {
        userDao.updateUserInfo(user);
    }
}
