/*
 * Stores ring path rows in the ring_path table of the encrypted database from ShareDbHelper, each
 * holding ringpath, ringid, mdcode, ringprice and ringshop as text. insert only ever appends, so
 * the same ring id or path can appear in several rows. The finders each read a single row back
 * into a RingPath, by scan order, by path or by ring id, and return null when none is found.
 * deleteByRingId removes every row with the given id.
 */
package com.brivetia.shareling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivetia.shareling.bean.mine.RingPath;
import com.brivetia.shareling.util.PathConfig;

import net.sqlcipher.database.SQLiteDatabase;

public class RingPathDao {
	public static final String TABLE_NAME = "ring_path";
	public static final String RING_PATH_COLUMN = "ringpath";
	public static final String RING_ID_COLUMN = "ringid";
	public static final String MD_CODE_COLUMN = "mdcode";
	public static final String RING_PRICE_COLUMN = "ringprice";
	public static final String RING_SHOP_COLUMN = "ringshop";
	private ShareDbHelper dbHelper;

	public RingPathDao(Context context) {
		this.dbHelper = ShareDbHelper.getInstance(context);
	}

	public void deleteByRingId(String ringid) {
		// 获得可写数据库
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
		if (db.isOpen()) {
			// Removes all rows for the ring id, including duplicates left by repeated inserts.
			db.delete(TABLE_NAME, RING_ID_COLUMN + " = ?",
					new String[] { ringid });
		}
	}

	/**
	 * No existence check: inserting ring id 7 twice yields two rows, after which findByRingIdValue
	 * returns whichever row SQLite scans first and findLast the one scanned last.
	 */
	public void insert(String ringPath, String ringId, String mdCode, String ringPrice,String ringShop) {
		// 获得可写数据库
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
		// 新建contentValues对象
		ContentValues values = new ContentValues();
		// 想该对象当中插入键值对，其中键是列名，值是希望插入到这一列的值，值必须和数据库当中的数据类型一致
		values.put(RING_PATH_COLUMN, ringPath);
		values.put(RING_ID_COLUMN, ringId);
		values.put(MD_CODE_COLUMN, mdCode);
		values.put(RING_PRICE_COLUMN, ringPrice);
		values.put(RING_SHOP_COLUMN, ringShop);

		// With a closed handle the row is dropped without notice.
		if (db.isOpen()) {
			db.insert(TABLE_NAME, null, values);
		}
	}

	// 查询最后的路径记录
	public RingPath findLast() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase(PathConfig.DB_PASSWORD);
		// Without ORDER BY, last means the final row of SQLite's scan order over the whole table.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		RingPath info = null;
		// Because of this null guard, a null cursor also yields null.
		if (cursor != null) {
			if (cursor.moveToLast()) {
				// 持久层当中存在路径记录
				String path = cursor.getString(cursor
						.getColumnIndex(RING_PATH_COLUMN));
				String ringId = cursor.getString(cursor
						.getColumnIndex(RING_ID_COLUMN));
				String mdCode = cursor.getString(cursor
						.getColumnIndex(MD_CODE_COLUMN));
				String ringPrice = cursor.getString(cursor.getColumnIndex(RING_PRICE_COLUMN));
				String ringShop = cursor.getString(cursor.getColumnIndex(RING_SHOP_COLUMN));
				info = new RingPath();
				info.setMdcode(mdCode);
				info.setRingid(ringId);
				info.setRingpath(path);
				info.setRingprice(ringPrice);
				info.setRingshop(ringShop);
				cursor.close();
			} else {
				// 持久层当中不存在路径记录
				cursor.close();
			}
		}
		return info;
	}

	// 根据path查询路径记录
	public RingPath findByRingPath(String ringpath) {
		RingPath info = null;
		SQLiteDatabase db = this.dbHelper.getReadableDatabase(PathConfig.DB_PASSWORD);
		if (db.isOpen()) {
			// Matches the path exactly; of several rows with that path, only the first is read.
			Cursor cursor = db.query(TABLE_NAME, null, RING_PATH_COLUMN + "=?", new String[] { ringpath }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// 持久层当中存在该条路径记录
					String path = cursor.getString(cursor.getColumnIndex(RING_PATH_COLUMN));
					String ringId = cursor.getString(cursor.getColumnIndex(RING_ID_COLUMN));
					String mdCode = cursor.getString(cursor.getColumnIndex(MD_CODE_COLUMN));
					String ringPrice = cursor.getString(cursor.getColumnIndex(RING_PRICE_COLUMN));
					String ringShop = cursor.getString(cursor.getColumnIndex(RING_SHOP_COLUMN));
					info = new RingPath();
					info.setMdcode(mdCode);
					info.setRingid(ringId);
					info.setRingpath(path);
					info.setRingprice(ringPrice);
					info.setRingshop(ringShop);
					cursor.close();
				} else {
					// 持久层当中不存在该条路径记录
					cursor.close();
				}
			}
		}
		return info;
	}

	// 根据ringid查询路径记录
	public RingPath findByRingIdValue(String ringId) {
		RingPath info = null;
		SQLiteDatabase db = this.dbHelper.getReadableDatabase(PathConfig.DB_PASSWORD);
		if (db.isOpen()) {
			// String.valueOf turns a null ringId into the text "null", so the lookup then matches
			// only a row storing that text.
			Cursor cursor = db.rawQuery("select * from "
					+ TABLE_NAME + " where ringid=?", new String[] { String.valueOf(ringId) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// 持久层当中存在该条路径记录
					String path = cursor.getString(cursor.getColumnIndex(RING_PATH_COLUMN));
					// ringid is read from the row, so it holds the stored text rather than the
					// argument.
					String ringid = cursor.getString(cursor.getColumnIndex(RING_ID_COLUMN));
					String mdCode = cursor.getString(cursor.getColumnIndex(MD_CODE_COLUMN));
					String ringPrice = cursor.getString(cursor.getColumnIndex(RING_PRICE_COLUMN));
					String ringShop = cursor.getString(cursor.getColumnIndex(RING_SHOP_COLUMN));
					info = new RingPath();
					info.setMdcode(mdCode);
					info.setRingid(ringid);
					info.setRingpath(path);
					info.setRingprice(ringPrice);
					info.setRingshop(ringShop);
					cursor.close();
				} else {
					// 持久层当中不存在该条路径记录
					cursor.close();
				}
			}
		}
		return info;
	}

}
