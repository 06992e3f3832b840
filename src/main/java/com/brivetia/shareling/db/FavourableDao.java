/*
 * Keeps offer records in the favourable table of the encrypted database from ShareDbHelper, opened
 * with PathConfig.DB_PASSWORD on each call. saveAll writes FavorableInfo objects as rows keyed by
 * favourableid, updating or inserting per item. findByRingId rebuilds objects from the rows for
 * one ring id, and deleteByFavourableId removes rows. No call wraps its writes in a transaction.
 */
package com.brivetia.shareling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivetia.shareling.bean.mine.FavorableInfo;
import com.brivetia.shareling.util.PathConfig;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class FavourableDao {
	public static final String TABLE_NAME = "favourable";
	public static final String RING_ID_COLUMN = "ringid";
	public static final String FAVOURABLE_ID_COLUMN = "favourableid";
	public static final String TITLE_COLUMN = "title";
	public static final String IMAGE_IP_COLUMN = "imageip";
	public static final String LINE_COLUMN = "line";
	private ShareDbHelper dbHelper;

	public FavourableDao(Context context) {
		this.dbHelper = ShareDbHelper.getInstance(context);
	}

	public void deleteByFavourableId(int favourableId) {
		// 获得可写数据库
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
		// When the handle is not open the delete is skipped silently; when it is open, every row
		// with that favourableid is removed.
		if (db.isOpen()) {
			db.delete(TABLE_NAME, FAVOURABLE_ID_COLUMN + " = ?",
					new String[] { String.valueOf(favourableId) });
		}
	}
	public void saveAll(List<FavorableInfo> list) {
		// A null list returns at once; an empty list simply runs the loop zero times.
		if(list == null) {
			return ;
		}
		// 获得可写数据库
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
		// 新建contentValues对象
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			// 想该对象当中插入键值对，其中键是列名，值是希望插入到这一列的值，值必须和数据库当中的数据类型一致
			FavorableInfo info = list.get(i);
			values.put(RING_ID_COLUMN, info.getRingID());
			values.put(FAVOURABLE_ID_COLUMN, info.getId());
			values.put(TITLE_COLUMN, info.getTextInfo());
			values.put(IMAGE_IP_COLUMN, info.getImageInfo());
			values.put(LINE_COLUMN, info.getAddress());

			// 第一个参数是表名，第二参数是SQccontentValues，contentValues表示一个JavaBean对象，这个JavaBean对象的属性是和数据库列是一一对应的

			Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME
					+ " where favourableid = " + info.getId(), null);
			// The lookup by favourableid chooses between update and insert, so favourableid acts
			// as the key: a list holding id 5 twice inserts the first and then updates that same
			// row with the second.
			if (cursor.moveToFirst()) {
				// 持久层当中已经存在该条优惠记录
				String whereClause = FAVOURABLE_ID_COLUMN + "=?";
				String[] whereArgs = { String.valueOf(info.getId()) };
				if (db.isOpen()) {
					db.update(TABLE_NAME, values, whereClause, whereArgs);
				}
			} else {
				// 持久层当中不存在该条优惠记录
				if (db.isOpen()) {
					db.insert(TABLE_NAME, null, values);
				}
			}
			cursor.close();
		}
	}
	
	// 根据铃声id查询优惠记录
	public List<FavorableInfo> findByRingId(int ringId) {
		SQLiteDatabase db = this.dbHelper
				.getReadableDatabase(PathConfig.DB_PASSWORD);
		// Stays null when the database is not open; otherwise the caller gets a list, which is
		// empty if no row has this ring id.
		List<FavorableInfo> list = null;
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_NAME, null, RING_ID_COLUMN + "=?",
					new String[] { ringId + "" }, null, null, null);
			list = new ArrayList<FavorableInfo>();
			// moveToFirst both tests for rows and positions on the first one, which the do-while
			// then reads before advancing.
			if (cursor.moveToFirst()) {
				// 持久层当中存在优惠记录
				do {
					FavorableInfo info = new FavorableInfo();
					info.setRingID(cursor.getInt(cursor.getColumnIndex(RING_ID_COLUMN)));
					info.setAddress(cursor.getString(cursor.getColumnIndex(LINE_COLUMN)));
					info.setId(cursor.getInt(cursor.getColumnIndex(FAVOURABLE_ID_COLUMN)));
					info.setImageInfo(cursor.getString(cursor.getColumnIndex(IMAGE_IP_COLUMN)));
					info.setTextInfo(cursor.getString(cursor.getColumnIndex(TITLE_COLUMN)));
					list.add(info);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}


}
