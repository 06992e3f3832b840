/*
 * Reads and writes the sessioninfo and userinfo tables through one writable database opened in the
 * constructor. If opening throws, a toast is shown and ExitAppRunnable shuts the app down two
 * seconds later. In that case the database field stays null, and every method checks it before
 * use, returning false, an empty string or null instead. A session row links a sid to a phone
 * number, and looking up a user by sid goes through that link to the userinfo row with the same
 * phone.
 */
package com.brivetia.shareling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.toast.ToastUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Sqlite 数据管理
 */
public class UserInfoDao {

    public static final String SESSION_TABLE = "sessioninfo";         //会话表
    public static final String USER_TABLE = "userinfo";               //用户信息表

    //用户表
    public static final String SID_COLUMN = "sid";                    //会话id
    public static final String PHONE_COLUMN = "phone";                //用户手机号码
    public static final String HEADSHOT_COLUMN = "headshot";          //头像
    public static final String ALIPAY_COLUMN = "alipay";              //支付宝
    public static final String EMAIL_COLUMN = "email";                //邮箱
    public static final String BIRTHDAY_COLUMN = "birthday";          //生日
    public static final String NAME_COLUMN = "name";                  //用户名
    public static final String SEX_COLUMN = "sex";                    //性别
    public static final String OCCUPATION_COLUMN = "occupation";      //职业

    /**
     * Fixed at construction; it is null after a failed open.
     */
    private final SQLiteDatabase database;

    /**
     * new Handler() binds to the constructing thread's Looper, so the DAO must be created on a
     * thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();

    public UserInfoDao(Context context) {
        SQLiteDatabase db = null;
        try {
            // Any exception thrown while opening is treated as fatal for the app.
            db = ShareDbHelper.getInstance(context).getWritableDatabase(PathConfig.DB_PASSWORD);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "设备非法,请检测您的设备!");
            // Exits 2000 ms later, after the toast has been shown.
            handler.postDelayed(new ExitAppRunnable(this), 2000);
        }
        database = db;
    }

    /**
     * 根据电话删除一条会话
     */
    public boolean deleteSessionByPhone(String number) {
        boolean result = false;
        if (database != null && database.isOpen()) {
            // phone is UNIQUE in sessioninfo, so at most one row is removed; true means a row was
            // removed.
            int deleted = database.delete(SESSION_TABLE, UserInfoDao.PHONE_COLUMN + " = ?",
                    new String[]{number});
            if (deleted > 0) {
                result = true;
            }
        }
        return result;
    }

    public boolean deleteSessionBySid(String sid) {
        boolean result = false;
        if (database != null && database.isOpen()) {
            // sid is UNIQUE in sessioninfo, so at most one row is removed.
            int deleted = database.delete(SESSION_TABLE, UserInfoDao.SID_COLUMN + " = ?",
                    new String[]{sid});
            if (deleted > 0) {
                result = true;
            }
        }
        return result;
    }

    public boolean insertSession(String sid, String number) {
        boolean result = false;
        // A blank sid or number is rejected up front. Because both columns are UNIQUE, a sid or
        // number that is already stored makes the insert fail, and the method returns false.
        if (database != null && !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(number)) {
            ContentValues values = new ContentValues();
            values.put(SID_COLUMN, sid);
            values.put(PHONE_COLUMN, number);
            if (database.isOpen()) {
                long id = database.insert(SESSION_TABLE, null, values);
                if (id > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    //根据电话号码查找session
    public String getSidByPhone(String phone) {
        // Returns an empty string, not null, when no session matches or the database is
        // unavailable.
        String sid = "";
        if (database != null && database.isOpen()) {
            Cursor cursor = database.query(SESSION_TABLE, new String[]{SID_COLUMN}, "phone=?", new String[]{phone}, null, null, null);
            if (cursor.moveToNext()) {
                sid = cursor.getString(cursor.getColumnIndex(SID_COLUMN));
            }
            cursor.close();
        }
        return sid;
    }

    //查询最新的一条session
    public String getLatestSid() {
        // Orders newest first by _id, so the first row is the session inserted last.
        String sql = String.format("select %s from %s order by %s desc", SID_COLUMN, SESSION_TABLE, ShareDbHelper.ID_COLUMN);
        String sid = "";
        if (database != null && database.isOpen()) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                sid = cursor.getString(cursor.getColumnIndex(SID_COLUMN));
            }
            cursor.close();
        }
        return sid;
    }

    //Update  user info
    public boolean updateUserInfo(UserInfo userInfo) {
        boolean result = false;
        if (userInfo != null && database != null) {
            ContentValues values = new ContentValues();
            // Only non-empty strings are written, so an empty field leaves the stored value
            // unchanged. For example, a UserInfo with only name set updates just the name.
            if (!TextUtils.isEmpty(userInfo.payCode)) {
                values.put(ALIPAY_COLUMN, userInfo.payCode);
            }
            if (!TextUtils.isEmpty(userInfo.sid)) {
                values.put(SID_COLUMN, userInfo.sid);
            }
            if (!TextUtils.isEmpty(userInfo.headshot)) {
                values.put(HEADSHOT_COLUMN, userInfo.headshot);
            }
            if (!TextUtils.isEmpty(userInfo.name)) {
                values.put(NAME_COLUMN, userInfo.name);
            }
            if (!TextUtils.isEmpty(userInfo.email)) {
                values.put(EMAIL_COLUMN, userInfo.email);
            }
            if (!TextUtils.isEmpty(userInfo.number)){
                values.put(PHONE_COLUMN, userInfo.number);
            }
            if (!TextUtils.isEmpty(userInfo.birthday)) {
                values.put(BIRTHDAY_COLUMN, userInfo.birthday);

            }
            // A value of -1 or lower means unset for gender and occupation, so those columns keep
            // their stored values.
            if (userInfo.gender > -1) {
                values.put(SEX_COLUMN, userInfo.gender);
            }
            if (userInfo.occupation > -1) {
                values.put(OCCUPATION_COLUMN, userInfo.occupation);
            }

            if (database.isOpen()) {
                // The row is matched by number, which is also written into values, so a stored
                // phone cannot be changed through this method.
                int updated = database.update(UserInfoDao.USER_TABLE, values, UserInfoDao.PHONE_COLUMN + "=?",
                        new String[]{userInfo.number});
                if (updated > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Every field is written, nulls included. phone is UNIQUE, so
     * inserting an existing number returns false.
     */
    public boolean insertUserInfo(UserInfo userInfo) {
        boolean result = false;
        if (database != null && userInfo != null && database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(ALIPAY_COLUMN, userInfo.payCode);
            values.put(PHONE_COLUMN, userInfo.number);
            values.put(HEADSHOT_COLUMN, userInfo.headshot);
            values.put(SID_COLUMN, userInfo.sid);
            // Unlike updateUserInfo, a gender or occupation of -1 is stored as it is.
            values.put(SEX_COLUMN, userInfo.gender);
            values.put(BIRTHDAY_COLUMN, userInfo.birthday);
            values.put(EMAIL_COLUMN, userInfo.email);
            values.put(NAME_COLUMN, userInfo.name);
            values.put(OCCUPATION_COLUMN, userInfo.occupation);
            long id = database.insert(UserInfoDao.USER_TABLE, null, values);
            if (id > 0) {
                result = true;
            }
        }
        return result;
    }

    public UserInfo getUserByPhone(String phone) {
        UserInfo info = null;
        // An empty phone returns null without querying.
        if (!TextUtils.isEmpty(phone)) {
            info = queryUser(phone, null);
        }
        return info;
    }

    public UserInfo getUserBySid(String sid) {
        UserInfo info = null;
        if (!TextUtils.isEmpty(sid)) {
            info = queryUser(null, sid);
        }
        return info;
    }

    private UserInfo queryUser(String phone, String sid) {
        UserInfo info = null;
        if ((!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(sid)) && database != null) {
            String sql = String.format("select * from %s where %s = ?", USER_TABLE, PHONE_COLUMN);
            // When both phone and sid are given, phone is used and sid is ignored.
            if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(sid)) {
                // A sid is resolved to a phone through sessioninfo, not through the sid column of
                // userinfo; if no session matches, phone stays empty and the method returns null.
                Cursor sessionCursor = database.query(SESSION_TABLE, new String[]{PHONE_COLUMN}, SID_COLUMN + " = ?",
                        new String[]{sid}, null, null, null);
                if (sessionCursor != null && sessionCursor.moveToNext()) {
                    phone = sessionCursor.getString(sessionCursor.getColumnIndex(PHONE_COLUMN));
                }
                // sessionCursor is closed outside the null check, so a null cursor would throw here.
                sessionCursor.close();
            }
            if (!TextUtils.isEmpty(phone) && database.isOpen()) {
                Cursor cursor = database.rawQuery(sql, new String[]{phone});
                // Only the first match is read; phone is UNIQUE in userinfo.
                if (cursor.moveToNext()) {
                    info = new UserInfo();
                    info.number = cursor.getString(cursor.getColumnIndex(PHONE_COLUMN));
                    info.headshot = cursor.getString(cursor.getColumnIndex(HEADSHOT_COLUMN));
                    info.payCode = cursor.getString(cursor.getColumnIndex(ALIPAY_COLUMN));
                    info.gender = cursor.getInt(cursor.getColumnIndex(SEX_COLUMN));
                    info.email = cursor.getString(cursor.getColumnIndex(EMAIL_COLUMN));
                    info.sid = cursor.getString(cursor.getColumnIndex(SID_COLUMN));
                    info.name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
                    info.birthday = cursor.getString(cursor.getColumnIndex(BIRTHDAY_COLUMN));
                    info.occupation = cursor.getInt(cursor.getColumnIndex(OCCUPATION_COLUMN));
                }
                cursor.close();
            }
        }
        return info;
    }


    public boolean deleteUserByPhone(String phone) {
        boolean result = false;
        if (database != null && database.isOpen()) {
            // phone is UNIQUE in userinfo, so at most one row is removed.
            int deleted = database.delete(USER_TABLE, UserInfoDao.PHONE_COLUMN + " = ?", new String[]{phone});
            if (deleted > 0) {
                result = true;
            }
        }
        return result;
    }
}
