/*
 * Keeps profit totals per phone number in the profit table of the encrypted database from
 * ShareDbHelper. save upserts a ProfitInfo for a tel, and updateById rewrites all four columns of
 * the row with a given _id. findByTel parses the stored values back into a ProfitInfo, and
 * deleteByTel removes a number's rows.
 */
package com.brivetia.shareling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivetia.shareling.bean.mine.ProfitInfo;
import com.brivetia.shareling.util.PathConfig;

import net.sqlcipher.database.SQLiteDatabase;

public class ProfitDao {
	public static final String TABLE_NAME = "profit";
	public static final String TOTAL_PROFIT_COLUMN = "totalprofit";
	public static final String MONTH_PROFIT_COLUMN = "monthprofit";
	public static final String REMAIN_MONEY_COLUMN = "remainmoney";
	public static final String TEL_COLUMN = "tel";
	private ShareDbHelper dbHelper;

	public ProfitDao(Context context) {
		this.dbHelper = ShareDbHelper.getInstance(context);
	}

	public void deleteByTel(String tel) {
		// 获得可写数据库
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
		if (db.isOpen()) {
			db.delete(TABLE_NAME, TEL_COLUMN + " = ?",
					new String[] { tel });
		}
	}

	/**
	 * tel is passed separately and becomes the row key.
	 */
	public void save(ProfitInfo info, String tel) {
		// 获得可写数据库
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
		// 新建contentValues对象
		ContentValues values = new ContentValues();
		// 想该对象当中插入键值对，其中键是列名，值是希望插入到这一列的值，值必须和数据库当中的数据类型一致
		values.put(TOTAL_PROFIT_COLUMN, info.getTotal());
		values.put(MONTH_PROFIT_COLUMN, info.getMonth());
		values.put(REMAIN_MONEY_COLUMN, info.getAvailable());
		values.put(TEL_COLUMN, tel);


		// 第一个参数是表名，第二参数是SQccontentValues，contentValues表示一个JavaBean对象，这个JavaBean对象的属性是和数据库列是一一对应的

		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
				+ " where tel = ?", new String[] { String.valueOf(tel) });
		// Update-or-insert on tel, so saving twice for the same number rewrites one row rather
		// than adding another.
		if (cursor.moveToFirst()) {
			// 持久层当中已经存该收入记录
			String whereClause = TEL_COLUMN + "=?";
			String[] whereArgs = { tel };
			if (db.isOpen()) {
				db.update(TABLE_NAME, values, whereClause, whereArgs);
			}
		} else {
			// 持久层当中不存在该条收入记录
			if (db.isOpen()) {
				db.insert(TABLE_NAME, null, values);
			}
		}
		cursor.close();
	}

	// 更新收入记录
	public void updateById(int id, String totalProfit, String monthProfit, String remainMoney, String tel) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
		ContentValues values = new ContentValues();
		values.put(TOTAL_PROFIT_COLUMN, totalProfit);
		values.put(MONTH_PROFIT_COLUMN, monthProfit);
		values.put(REMAIN_MONEY_COLUMN, remainMoney);
		values.put(TEL_COLUMN, tel);

		if (db.isOpen()) {
			// Matches on the _id column rather than tel, and also overwrites tel with the value
			// passed in; nothing happens if no row has that id.
			db.update(TABLE_NAME, values, "_id=?",
					new String[] { String.valueOf(id) });
		}
	}

	// 根据电话查询收入记录
	public ProfitInfo findByTel(String tel) {
		SQLiteDatabase db = this.dbHelper
				.getReadableDatabase(PathConfig.DB_PASSWORD);
		ProfitInfo info = null;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from "
					+ TABLE_NAME + " where tel = ?", new String[] { String.valueOf(tel) });
			// Only the first row for the number is read; if there is none, or the database is
			// closed, null is returned.
			if (cursor.moveToFirst()) {
				// 持久层当中存在该条收入记录
				String totalProfit = cursor.getString(cursor.getColumnIndex(TOTAL_PROFIT_COLUMN));
				String monthProfit = cursor.getString(cursor.getColumnIndex(MONTH_PROFIT_COLUMN));
				String remainMoney = cursor.getString(cursor.getColumnIndex(REMAIN_MONEY_COLUMN));
				info = new ProfitInfo();
				// Each stored value must parse as a double: "12.50" becomes 12.5, a null column
				// throws NullPointerException, and text such as "abc" throws
				// NumberFormatException.
				info.setAvailable(Double.parseDouble(remainMoney));
				info.setTotal(Double.parseDouble(totalProfit));
				info.setMonth(Double.parseDouble(monthProfit));
				cursor.close();
			} else {
				// 持久层当中不存在该条收入记录
				cursor.close();
			}
		}
		return info;
	}
}
