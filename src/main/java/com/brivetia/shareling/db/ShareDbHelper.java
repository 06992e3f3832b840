package com.brivetia.shareling.db;

import android.content.Context;

import com.brivetia.shareling.util.PathConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 数据库:铃音
 */
public class ShareDbHelper extends SQLiteOpenHelper{

    /**
     * onUpgrade is empty, so raising this version keeps the existing tables unchanged; new tables
     * or columns are created only on a fresh install.
     */
    private static final int DB_VERSION = 3;

    public static final String ID_COLUMN = "_id";

    private final String CREATE_RING_PATH = "CREATE TABLE ring_path (_id INTEGER PRIMARY KEY AUTOINCREMENT,mdcode TEXT, ringpath TEXT, ringprice TEXT, ringshop TEXT, ringid TEXT );";
    /**
     * sid and phone are each UNIQUE, so one session per phone and per sid.
     */
    private final String CREATE_SESSION_INFO = "CREATE TABLE sessioninfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT UNIQUE, phone TEXT UNIQUE)";
    private final String CREATE_FAVOURABLE = "CREATE TABLE favourable (_id INTEGER PRIMARY KEY AUTOINCREMENT,ringid INTEGER, favourableid INTEGER, title TEXT,  imageip TEXT, line TEXT)";
    private final String CREATE_USER_INFO = "CREATE TABLE userinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,phone TEXT UNIQUE, sid TEXT, headshot TEXT, alipay TEXT, email TEXT, birthday TEXT, sex INTEGER, occupation INTEGER, name TEXT)";
    private final String CREATE_INVITE = "CREATE TABLE invite (_id INTEGER PRIMARY KEY AUTOINCREMENT,tel TEXT, stage TEXT, stagePercent TEXT, invitecode LONG)";
    /**
     * number is declared INTEGER but is read as a string. Type affinity may turn numeric text into
     * an integer, so leading zeros can be lost.
     */
    private final String CREATE_RING_USE_DETAIL = "CREATE TABLE ring_use_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, answertime TEXT, imei TEXT, ringid TEXT, ringtime TEXT, ringprice TEXT, ringshop TEXT, effective INTEGER, number INTEGER);";
    private final String CREATE_USING_RING = "CREATE TABLE using_ring (_id INTEGER PRIMARY KEY AUTOINCREMENT, ringid INTEGER, name TEXT, icon TEXT, slogan TEXT, type TEXT, price DOUBLE, abortdate TEXT, audio TEXT, audiomd5 TEXT, count INTEGER, tel TEXT);";
    private final String CREATE_PROFIT = "CREATE TABLE profit (_id INTEGER PRIMARY KEY AUTOINCREMENT, totalprofit TEXT, monthprofit TEXT, remainmoney TEXT, tel TEXT);";


    private static ShareDbHelper instance = null;

    /**
     * The lazy init is unsynchronized, so two threads calling this at once can each build a
     * helper.
     */
    public static ShareDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton does not hold an Activity.
            instance = new ShareDbHelper(context.getApplicationContext());
        }
        return instance;
    }


    private ShareDbHelper(Context context) {
        super(context, "shareling", null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SESSION_INFO);
        db.execSQL(CREATE_USER_INFO);
        db.execSQL(CREATE_RING_PATH);
        db.execSQL(CREATE_RING_USE_DETAIL);
        db.execSQL(CREATE_PROFIT);
        db.execSQL(CREATE_INVITE);
        db.execSQL(CREATE_USING_RING);
        db.execSQL(CREATE_FAVOURABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Clears the singleton even if closing fails, so the next getInstance builds a new helper.
     */
    public void closeDatabase() {
        if (instance != null) {
            try {
                SQLiteDatabase database = instance.getWritableDatabase(PathConfig.DB_PASSWORD);
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ShareDbHelper.instance = null;
            }
        }

    }

}
