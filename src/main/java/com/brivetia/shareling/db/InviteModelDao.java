/*
 * Keeps one invite record per phone number in the invite table of the encrypted database from
 * ShareDbHelper. save writes an InviteModel's four fields, updating the row whose tel matches or
 * inserting a new one. findByTel reads them back into an InviteModel, and deleteByTel removes
 * every row for a number.
 */
package com.brivetia.shareling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivetia.shareling.bean.InviteModel;
import com.brivetia.shareling.util.PathConfig;

import net.sqlcipher.database.SQLiteDatabase;

public class InviteModelDao {
	public static final String TABLE_NAME = "invite";
	public static final String INVITE_CODE_COLUMN = "invitecode";
	public static final String TEL_COLUMN = "tel";
	public static final String STAGE_COLUMN = "stage";
	public static final String STAGE_PERCENT_COLUMN = "stagePercent";
	private ShareDbHelper dbHelper;

	public InviteModelDao(Context context) {
		this.dbHelper = ShareDbHelper.getInstance(context);
	}

	public void deleteByTel(String tel) {
		// 获得可写数据库
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
		// Skipped silently when the handle is not open.
		if (db.isOpen()) {
			db.delete(TABLE_NAME, TEL_COLUMN + " = ?", new String[] { tel });
		}
	}

	public void save(InviteModel info) {
		// 获得可写数据库
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(PathConfig.DB_PASSWORD);
		// 新建contentValues对象
		ContentValues values = new ContentValues();
		// 想该对象当中插入键值对，其中键是列名，值是希望插入到这一列的值，值必须和数据库当中的数据类型一致
		values.put(INVITE_CODE_COLUMN, info.invitecode);
		values.put(TEL_COLUMN, info.tel);
		values.put(STAGE_COLUMN, info.stage);
		values.put(STAGE_PERCENT_COLUMN, info.stagePercent);

		// 第一个参数是表名，第二参数是SQccontentValues，contentValues表示一个JavaBean对象，这个JavaBean对象的属性是和数据库列是一一对应的

		Cursor cursor = db.rawQuery("select * from "
				+ TABLE_NAME + " where tel = ?",
				new String[] { String.valueOf(info.tel) });
		// This existing-row check is what keeps tel unique through save: saving the same number
		// twice updates one row instead of adding a second.
		if (cursor.moveToFirst()) {
			// 持久层当中已经存在该条邀请记录
			String whereClause = TEL_COLUMN + "=?";
			String[] whereArgs = { info.tel };
			if (db.isOpen()) {
				db.update(TABLE_NAME, values, whereClause, whereArgs);
			}
		} else {
			// 持久层当中不存在该条邀请记录
			if (db.isOpen()) {
				db.insert(TABLE_NAME, null, values);
			}
		}
		cursor.close();
	}

	// 根据电话查询邀请码
	public InviteModel findByTel(String tel) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase(PathConfig.DB_PASSWORD);
		// Null is returned both when the database is not open and when no row matches.
		InviteModel model = null;
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_NAME, null, TEL_COLUMN + "=?",
					new String[] { tel }, null, null, null);
			// Only the first matching row is read.
			if (cursor.moveToFirst()) {
				// 持久层当中存在该条邀请记录
				model = new InviteModel();
				// invitecode is read as text, so a code with letters comes back as stored.
				model.invitecode = cursor.getString(cursor
						.getColumnIndex(INVITE_CODE_COLUMN));
				model.stage = cursor.getString(cursor
						.getColumnIndex(STAGE_COLUMN));
				model.stagePercent = cursor.getString(cursor
						.getColumnIndex(STAGE_PERCENT_COLUMN));
				// tel is copied from the argument, which the query matched on, not read from the
				// cursor.
				model.tel = tel;
				// The cursor is closed on both branches before returning.
				cursor.close();
			} else {
				// 持久层当中不存在该条邀请记录
				cursor.close();
			}
		}
		return model;
	}
}
