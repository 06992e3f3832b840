/*
 * Keeps ring-use detail records in the encrypted ring_use_detail table and maps them to and from
 * RingUseDetail objects. The write methods (batch insert, single save, delete by id and clear) all
 * take one static lock shared by every instance; the read methods query without it. getAll records
 * the highest _id it has returned in this instance, and clearAll deletes only up to that id. The
 * expected order is therefore getAll, upload the list, then clearAll on the same instance, and
 * rows saved in between survive for the next round.
 */
package com.brivetia.shareling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.util.PathConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 使用明细
 */
public class RingUseDetailDao {

    public static final String TABLE_NAME = "ring_use_detail";          //表名
    public static final String ID_COLUMN = "_id";
    public static final String NUMBER_COLUMN = "number";                //座机号码
    public static final String RING_ID_COLUMN = "ringid";               //铃音id
    public static final String IMEI_COLUMN = "imei";                    //手机唯一标识码
    public static final String RING_TIME_COLUMN = "ringtime";           //振铃时间
    public static final String ANSWER_TIME_COLUMN = "answertime";       //接听时间
    public static final String EFFECTIVE_COLUMN = "effective";          //是否有效
    public static final String RING_PRICE_COLUMN = "ringprice";         //铃音价格
    public static final String RING_SHOP_COLUMN = "ringshop";           //铃音收益店铺

    /**
     * Static, so every RingUseDetailDao instance in the process serialises its writes through this
     * one lock; the query methods never acquire it.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * Shared helper singleton; each method asks it for the database with PathConfig.DB_PASSWORD,
     * because the file is opened through SQLCipher.
     */
    private ShareDbHelper dbHelper;

    /**
     * getAll读到的最大_id: 上传的就是这些明细, clearAll只删到这里
     */
    private long lastReadId;

    /**
     * Only caches the helper; no database is opened until a method runs.
     */
    public RingUseDetailDao(Context context) {
        this.dbHelper = ShareDbHelper.getInstance(context);
    }

    /**
     * 插入所有
     */
    public void insertAll(List<RingUseDetail> details) {
        // The lock is released in the finally block, so an exception cannot leave it held.
        LOCK.lock();
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
            // If the database is not open, the whole list is skipped and nothing is saved.
            if (sqLiteDatabase.isOpen()) {
                // One transaction covers the whole list: if any insert throws, endTransaction runs
                // without setTransactionSuccessful and every row of this batch is rolled back. An
                // empty list commits nothing.
                sqLiteDatabase.beginTransaction();
                try {
                    // The detail's sid goes into the number column; getAll and the other readers
                    // reverse this mapping.
                    for (RingUseDetail detail : details) {
                        ContentValues values = new ContentValues();
                        values.put(RING_ID_COLUMN, detail.getRingID());
                        values.put(NUMBER_COLUMN, detail.getSid());
                        values.put(IMEI_COLUMN, detail.getImei());
                        values.put(RING_TIME_COLUMN, detail.getRingTime());
                        values.put(ANSWER_TIME_COLUMN, detail.getAnswerTime());
                        values.put(EFFECTIVE_COLUMN, detail.getEffective());
                        values.put(RING_PRICE_COLUMN, detail.getRingprice());
                        values.put(RING_SHOP_COLUMN, detail.getRingshop());
                        sqLiteDatabase.insert(TABLE_NAME, null, values);
                    }
                    // Reached only when the loop finished without an exception, which marks the
                    // batch for commit at endTransaction.
                    sqLiteDatabase.setTransactionSuccessful();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * 查询所有
     */
    public List<RingUseDetail> getAll() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase(PathConfig.DB_PASSWORD);
        List<RingUseDetail> list = new ArrayList<>();
        if (sqLiteDatabase.isOpen()) {
            // Loads every row with no ORDER BY, and each row becomes one RingUseDetail.
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                // number was written from getSid and is read back as a string, even though the
                // column is declared INTEGER.
                String number = cursor.getString(cursor.getColumnIndex(NUMBER_COLUMN));
                String ringId = cursor.getString(cursor.getColumnIndex(RING_ID_COLUMN));
                String imei = cursor.getString(cursor.getColumnIndex(IMEI_COLUMN));
                String ringTime = cursor.getString(cursor.getColumnIndex(RING_TIME_COLUMN));
                String answerTime = cursor.getString(cursor.getColumnIndex(ANSWER_TIME_COLUMN));
                int effective = cursor.getInt(cursor.getColumnIndex(EFFECTIVE_COLUMN));
                String ringPrice = cursor.getString(cursor.getColumnIndex(RING_PRICE_COLUMN));
                String ringshop = cursor.getString(cursor.getColumnIndex(RING_SHOP_COLUMN));
                RingUseDetail detail = new RingUseDetail();
                detail.setImei(imei);
                detail.setRingID(ringId);
                detail.setAnswerTime(answerTime);
                detail.setSid(number);
                detail.setRingTime(ringTime);
                detail.setRingprice(ringPrice);
                detail.setRingshop(ringshop);
                detail.setEffective(effective);
                list.add(detail);
                // Keeps a running maximum rather than the last row's id, so rows returned out of
                // id order still leave the highest id for clearAll. For example, rows 4, 9, 7
                // leave 9. The value only grows across calls.
                lastReadId = Math.max(lastReadId, cursor.getLong(cursor.getColumnIndex(ID_COLUMN)));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 分页查询无效明细
     *
     * @param pageIndex 哪一页
     * @param pageSize  多少条
     * @return 当前页的数据集
     */
    public List<RingUseDetail> getIneffectivePage(int pageIndex, int pageSize) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase(PathConfig.DB_PASSWORD);
        List<RingUseDetail> list = new ArrayList<>();
        if (sqLiteDatabase.isOpen()) {
            // pageIndex is 1-based: pageIndex 3 with pageSize 20 gives offset 40, so rows 41 to 60
            // of the matching set are returned.
            String offset = (pageIndex - 1) * pageSize + "";//分页查询起始位置
            // In the "limit a,b" form, a is the offset and b the row count; only rows with
            // effective=0 are considered.
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME + " where effective=0" +
                    " limit " + offset + "," + pageSize, null);
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(NUMBER_COLUMN));
                String ringId = cursor.getString(cursor.getColumnIndex(RING_ID_COLUMN));
                String imei = cursor.getString(cursor.getColumnIndex(IMEI_COLUMN));
                String ringTime = cursor.getString(cursor.getColumnIndex(RING_TIME_COLUMN));
                String answerTime = cursor.getString(cursor.getColumnIndex(ANSWER_TIME_COLUMN));
                int effective = cursor.getInt(cursor.getColumnIndex(EFFECTIVE_COLUMN));
                String ringPrice = cursor.getString(cursor.getColumnIndex(RING_PRICE_COLUMN));
                String ringshop = cursor.getString(cursor.getColumnIndex(RING_SHOP_COLUMN));
                RingUseDetail detail = new RingUseDetail();
                detail.setImei(imei);
                detail.setRingID(ringId);
                detail.setAnswerTime(answerTime);
                detail.setSid(number);
                detail.setRingTime(ringTime);
                detail.setEffective(effective);
                detail.setRingprice(ringPrice);
                detail.setRingshop(ringshop);
                list.add(detail);
            }
            cursor.close();
        }
        // An empty list means the page lies past the end of the matching rows or the database was
        // not open.
        return list;
    }

    /**
     * 根据id查询一条
     */
    public RingUseDetail getById(String id) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase(PathConfig.DB_PASSWORD);
        // When no row matches, this blank RingUseDetail is returned, so callers get an object with
        // unset fields rather than null.
        RingUseDetail detail = new RingUseDetail();
        if (sqLiteDatabase.isOpen()) {
            // a null id stays unbound and compares as NULL, matching nothing
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME + " where " + ID_COLUMN + "=?;",
                    id == null ? null : new String[]{id});
            if (cursor != null) {
                // Only the first row is read; _id is the primary key, so at most one row matches.
                if (cursor.moveToFirst()) {
                    String number = cursor.getString(cursor.getColumnIndex(NUMBER_COLUMN));
                    String ringId = cursor.getString(cursor.getColumnIndex(RING_ID_COLUMN));
                    String imei = cursor.getString(cursor.getColumnIndex(IMEI_COLUMN));
                    String ringTime = cursor.getString(cursor.getColumnIndex(RING_TIME_COLUMN));
                    String answerTime = cursor.getString(cursor.getColumnIndex(ANSWER_TIME_COLUMN));
                    String ringPrice = cursor.getString(cursor.getColumnIndex(RING_PRICE_COLUMN));
                    String ringshop = cursor.getString(cursor.getColumnIndex(RING_SHOP_COLUMN));
                    int effective = cursor.getInt(cursor.getColumnIndex(EFFECTIVE_COLUMN));
                    detail.setImei(imei);
                    detail.setRingID(ringId);
                    detail.setAnswerTime(answerTime);
                    detail.setSid(number);
                    detail.setRingTime(ringTime);
                    detail.setEffective(effective);
                    detail.setRingprice(ringPrice);
                    detail.setRingshop(ringshop);
                }
                cursor.close();
            }
        }
        return detail;
    }

    /**
     * 根据id删除
     */
    public void deleteById(String id) {
        LOCK.lock();
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
            if (sqLiteDatabase.isOpen()) {
                // Removes at most one row, since _id is the primary key; the count of deleted rows
                // is discarded.
                sqLiteDatabase.delete(TABLE_NAME, ID_COLUMN + " = ?", new String[]{id});
            }
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * 保存一条
     */
    public void save(RingUseDetail detail) {
        LOCK.lock();
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
            // The values are built before the open check; if the database is closed, nothing is
            // written and no error is raised.
            ContentValues values = new ContentValues();
            values.put(NUMBER_COLUMN, detail.getSid());
            values.put(RING_ID_COLUMN, detail.getRingID());
            values.put(IMEI_COLUMN, detail.getImei());
            values.put(RING_TIME_COLUMN, detail.getRingTime());
            values.put(ANSWER_TIME_COLUMN, detail.getAnswerTime());
            values.put(EFFECTIVE_COLUMN, detail.getEffective());
            values.put(RING_PRICE_COLUMN, detail.getRingprice());
            values.put(RING_SHOP_COLUMN, detail.getRingshop());
            if (sqLiteDatabase.isOpen()) {
                // A single insert with no transaction; its returned row id is not checked.
                sqLiteDatabase.insert(TABLE_NAME, null, values);
                System.out.println("明细save本地成功!");
            }
        } finally {
            LOCK.unlock();
        }
    }


    /**
     * 查询未审核的明细数量
     * @return 数量
     */
    public int countIneffectiveByRingId(String ringId){
        int count = 0;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase(PathConfig.DB_PASSWORD);
        if (sqLiteDatabase.isOpen()) {
            // count('_id') counts a string literal, not the column. The literal is never null, so
            // it counts every matching row, like count(*).
            String sql = "select count('" + ID_COLUMN + "') from " + TABLE_NAME + " where " + RING_ID_COLUMN
                    + " = ? and " + EFFECTIVE_COLUMN + " = 0";
            // A null ringId leaves the ? unbound, which compares as NULL and matches nothing,
            // giving 0.
            Cursor cursor = sqLiteDatabase.rawQuery(sql, ringId == null ? null : new String[]{ringId});
            if (cursor.moveToFirst()) {
                // An aggregate query returns exactly one row, so moveToFirst succeeds whenever the
                // query runs.
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 清空本对象getAll读到(已上传)的明细, 之后新记的明细留待下次上传
     */
    public void clearAll() {
        LOCK.lock();
        try {
            // Unlike the other write methods, there is no isOpen check here.
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
            // Deletes rows with _id up to lastReadId. For example, if getAll returned ids 1 to 12
            // and a later save added 13, only rows 1 to 12 are removed. Before any getAll on this
            // instance, lastReadId is 0, and AUTOINCREMENT ids start at 1, so nothing is deleted.
            sqLiteDatabase.delete(TABLE_NAME, ID_COLUMN + " <= ?", new String[]{String.valueOf(lastReadId)});
            System.out.println("clean清空表");
        } finally {
            LOCK.unlock();
        }
    }
}
