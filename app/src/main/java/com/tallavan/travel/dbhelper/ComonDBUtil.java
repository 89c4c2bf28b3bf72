package com.tallavan.travel.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallavan.travel.AppApplication;

/**
 * 通用库 comon_db（ComonHelper）的读写
 */
public class ComonDBUtil {
	private static ComonDBUtil instance;
	private final ComonHelper helper;

	private ComonDBUtil() {
		helper = new ComonHelper(AppApplication.getAppContext());
	}

	public static synchronized ComonDBUtil get() {
		if (instance == null) {
			instance = new ComonDBUtil();
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/**
	 * 返回新行的行号，失败为 -1
	 */
	public long insertData(String table, ContentValues values) {
		return db().insert(table, null, values);
	}

	/**
	 * 返回改动的行数
	 */
	public long updateData(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db().update(table, values, whereClause, whereArgs);
	}

	public int deleteData(String table, String whereClause, String[] whereArgs) {
		return db().delete(table, whereClause, whereArgs);
	}

	public void execSql(String sql, String[] args) {
		db().execSQL(sql, args);
	}

	/**
	 * 查询有无结果
	 */
	public boolean isExists(String sql, String[] args) {
		Cursor cursor = db().rawQuery(sql, args);
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查询表，返回的游标由调用者关闭
	 */
	public Cursor queryData2AutoCursor(String groupBy, String table, String selection, String[] selectionArgs,
			String[] columns, String orderBy) {
		return db().query(table, columns, selection, selectionArgs, groupBy, null, orderBy);
	}
}
