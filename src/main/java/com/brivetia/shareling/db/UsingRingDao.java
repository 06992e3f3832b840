/*
 * Stores the ring in use for each bound phone number in the using_ring table, mapping RingInfo to
 * rows and back. save keeps one row per number by updating when a row with that tel exists and
 * inserting otherwise. getByTel reads that row back, and deleteByTel removes it. Unlike
 * RingUseDetailDao, these methods take no lock.
 */
package com.brivetia.shareling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.util.PathConfig;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据库:已使用铃音
 */
public class UsingRingDao {

  public static final String TABLE_NAME = "using_ring";                 //表名
  public static final String RING_ID_COLUMN = "ringid";                 //铃音id
  public static final String NAME_COLUMN = "name";                      //铃音名称
  public static final String ICON_COLUMN = "icon";                      //铃音背景图
  public static final String SLOGAN_COLUMN = "slogan";                  //铃音标语
  public static final String TYPE_COLUMN = "type";                      //铃音类型
  public static final String PRICE_COLUMN = "price";                    //铃音价格
  public static final String ABORT_DATE_COLUMN = "abortdate";           //到期时间
  public static final String COUNT_COLUMN = "count";                    //剩余使用次数
  public static final String TEL_COLUMN = "tel";                        //绑定的号码
  public static final String AUDIO_COLUMN = "audio";                    //铃音音频
  public static final String AUDIO_MD5_COLUMN = "audiomd5";             //铃音音频MD5

  private ShareDbHelper dbHelper;

  public UsingRingDao(Context context) {
    this.dbHelper = ShareDbHelper.getInstance(context);
  }

  /**
   * 根据电话删除所有
   */
  public void deleteByTel(String tel) {
    // Deletes every row bound to tel, if the database is open.
    SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
    if (sqLiteDatabase.isOpen()) {
      sqLiteDatabase.delete(TABLE_NAME, TEL_COLUMN + " = ?", new String[]{tel});
    }
  }

  /**
   * 保存一条
   */
  public void save(RingInfo ringInfo, String number) {
    SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
    ContentValues values = new ContentValues();
    values.put(RING_ID_COLUMN, ringInfo.getRingID());
    values.put(NAME_COLUMN, ringInfo.getName());
    values.put(ICON_COLUMN, ringInfo.getIcon());
    values.put(SLOGAN_COLUMN, ringInfo.getSlogan());
    values.put(TYPE_COLUMN, ringInfo.getType());
    values.put(PRICE_COLUMN, ringInfo.getPrice());
    values.put(ABORT_DATE_COLUMN, ringInfo.getDate());
    values.put(COUNT_COLUMN, ringInfo.getAvailableTimes());
    values.put(AUDIO_COLUMN, ringInfo.getAudio());
    values.put(AUDIO_MD5_COLUMN, ringInfo.getAudioMD5());
    values.put(TEL_COLUMN, number);
    // This lookup decides between update and insert. For example, saving a new ring for a number
    // that already has one overwrites that row instead of adding a second.
    String sql = "select * from " + TABLE_NAME + " where " + TEL_COLUMN + " = ?";
    // With a null number the ? is left unbound and compares as NULL, so no row matches and a new
    // row is inserted.
    Cursor cursor = sqLiteDatabase.rawQuery(sql, number == null ? null : new String[]{number});
    if (cursor.moveToFirst()) {
      if (sqLiteDatabase.isOpen()) {
        // Updates every row with this tel, so any duplicates all receive the same values.
        sqLiteDatabase.update(TABLE_NAME, values, TEL_COLUMN + "=?", new String[]{number});
      }
    } else {
      if (sqLiteDatabase.isOpen()) {
        sqLiteDatabase.insert(TABLE_NAME, null, values);
      }
    }
    cursor.close();
  }

  /**
   * 根据电话查询一条
   */
  public RingInfo getByTel(String tel) {
    // Stays null when no row matches or the database is not open.
    RingInfo info = null;
    SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase(PathConfig.DB_PASSWORD);
    if (sqLiteDatabase.isOpen()) {
      Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, TEL_COLUMN + "=?",
          new String[]{tel}, null, null, null);
      // Only the first row is read. ringid and count are read as ints and price as a double,
      // matching the declared column types.
      if (cursor.moveToFirst()) {
        info = new RingInfo();
        info.setRingID(cursor.getInt(cursor.getColumnIndex(RING_ID_COLUMN)));
        info.setName(cursor.getString(cursor.getColumnIndex(NAME_COLUMN)));
        info.setIcon(cursor.getString(cursor.getColumnIndex(ICON_COLUMN)));
        info.setSlogan(cursor.getString(cursor.getColumnIndex(SLOGAN_COLUMN)));
        info.setType(cursor.getString(cursor.getColumnIndex(TYPE_COLUMN)));
        info.setPrice(cursor.getDouble(cursor.getColumnIndex(PRICE_COLUMN)));
        info.setDate(cursor.getString(cursor.getColumnIndex(ABORT_DATE_COLUMN)));
        info.setAvailableTimes(cursor.getInt(cursor.getColumnIndex(COUNT_COLUMN)));
        info.setAudio(cursor.getString(cursor.getColumnIndex(AUDIO_COLUMN)));
        info.setAudioMD5(cursor.getString(cursor.getColumnIndex(AUDIO_MD5_COLUMN)));
        cursor.close();
      } else {
        cursor.close();
      }
    }
    return info;
  }

}
