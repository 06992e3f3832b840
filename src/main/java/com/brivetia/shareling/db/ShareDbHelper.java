/*
 * Opens and versions the SQLCipher database named "shareling", which every DAO in this package
 * reaches through one cached helper. A fresh install runs onCreate, which creates all eight
 * tables. An older database runs onUpgrade, which reruns those same statements and then compares
 * each table's live columns with its CREATE text, adding any column that is missing. closeDatabase
 * closes the connection and drops the cached helper, so the next getInstance builds a new one.
 */
package com.brivetia.shareling.db;

import android.content.Context;
import android.database.Cursor;

import com.brivetia.shareling.util.PathConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 数据库:铃音
 */
public class ShareDbHelper extends SQLiteOpenHelper{

    /**
     * onUpgrade adds the tables and columns an older database lacks and keeps its rows, so raise
     * this version whenever a table or column is added.
     */
    private static final int DB_VERSION = 3;

    public static final String ID_COLUMN = "_id";

    private final String CREATE_RING_PATH = "CREATE TABLE IF NOT EXISTS ring_path (_id INTEGER PRIMARY KEY AUTOINCREMENT,mdcode TEXT, ringpath TEXT, ringprice TEXT, ringshop TEXT, ringid TEXT );";
    private final String CREATE_SESSION_INFO = "CREATE TABLE IF NOT EXISTS sessioninfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT UNIQUE, phone TEXT UNIQUE)";
    private final String CREATE_FAVOURABLE = "CREATE TABLE IF NOT EXISTS favourable (_id INTEGER PRIMARY KEY AUTOINCREMENT,ringid INTEGER, favourableid INTEGER, title TEXT,  imageip TEXT, line TEXT)";
    private final String CREATE_USER_INFO = "CREATE TABLE IF NOT EXISTS userinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,phone TEXT UNIQUE, sid TEXT, headshot TEXT, alipay TEXT, email TEXT, birthday TEXT, sex INTEGER, occupation INTEGER, name TEXT)";
    private final String CREATE_INVITE = "CREATE TABLE IF NOT EXISTS invite (_id INTEGER PRIMARY KEY AUTOINCREMENT,tel TEXT, stage TEXT, stagePercent TEXT, invitecode TEXT)";
    private final String CREATE_RING_USE_DETAIL = "CREATE TABLE IF NOT EXISTS ring_use_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, answertime TEXT, imei TEXT, ringid TEXT, ringtime TEXT, ringprice TEXT, ringshop TEXT, effective INTEGER, number INTEGER);";
    private final String CREATE_USING_RING = "CREATE TABLE IF NOT EXISTS using_ring (_id INTEGER PRIMARY KEY AUTOINCREMENT, ringid INTEGER, name TEXT, icon TEXT, slogan TEXT, type TEXT, price DOUBLE, abortdate TEXT, audio TEXT, audiomd5 TEXT, count INTEGER, tel TEXT);";
    private final String CREATE_PROFIT = "CREATE TABLE IF NOT EXISTS profit (_id INTEGER PRIMARY KEY AUTOINCREMENT, totalprofit TEXT, monthprofit TEXT, remainmoney TEXT, tel TEXT);";


    private static ShareDbHelper instance = null;

    /**
     * Wraps the application context, so the cached helper does not keep the caller's Activity
     * alive.
     */
    public static ShareDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareDbHelper(context.getApplicationContext());
        }
        return instance;
    }


    private ShareDbHelper(Context context) {
        // The version passed here decides whether onCreate or onUpgrade runs when the database is
        // first opened.
        super(context, "shareling", null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so onUpgrade can call this method on a database that
        // already has some of the tables.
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
        // 旧版本的库: 补建缺少的表, 给已有的表补上缺少的列, 原有数据保留
        onCreate(db);
        for (String create : new String[]{CREATE_SESSION_INFO, CREATE_USER_INFO, CREATE_RING_PATH,
                CREATE_RING_USE_DETAIL, CREATE_PROFIT, CREATE_INVITE, CREATE_USING_RING, CREATE_FAVOURABLE}) {
            // Token 5 of each statement is the table name: "CREATE TABLE IF NOT EXISTS ring_path
            // (..." splits into CREATE, TABLE, IF, NOT, EXISTS, ring_path. This relies on a space
            // between the name and "(".
            String table = create.split(" ")[5];
            // A limit of 0 returns no rows but still reports the table's current column names.
            Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
            List<String> columns = Arrays.asList(cursor.getColumnNames());
            cursor.close();
            // The column definitions are the text between the first "(" and the last ")", split on
            // commas, so a definition must not contain a comma of its own.
            for (String column : create.substring(create.indexOf('(') + 1, create.lastIndexOf(')')).split(",")) {
                // The first word of each definition is the column name; for example, " phone TEXT
                // UNIQUE" trims to "phone".
                if (!columns.contains(column.trim().split(" ")[0])) {
                    // ALTER TABLE不能加UNIQUE列
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.replace(" UNIQUE", ""));
                }
            }
        }
    }


    public void closeDatabase() {
        if (instance != null) {
            try {
                // Closes the connection through the cached instance; if opening or closing throws,
                // the exception is only printed.
                SQLiteDatabase database = instance.getWritableDatabase(PathConfig.DB_PASSWORD);
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so even after a failure the next getInstance creates a new
                // helper.
                ShareDbHelper.instance = null;
            }
        }

    }

}
