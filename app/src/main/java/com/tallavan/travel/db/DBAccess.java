/*
 * Gives the app one shared entry point to its SQLite database. The singleton parses the LitePal
 * configuration once, opens a DBHelper with the configured name and version, and forwards inserts,
 * deletes, updates, queries and transaction calls to the helper's database.
 */
package com.tallavan.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tallavan.travel.db.bean.BaseModel;
import com.tallavan.travel.db.bean.BaseModelTool;
import com.tallavan.travel.db.parse.LitePalAttr;
import com.tallavan.travel.db.parse.LitePalParser;

import java.lang.reflect.Field;
import java.util.List;

public final class DBAccess {
	private DBHelper helper = null;
	private static DBAccess m_dbAccessInstance = null;
	private LitePalAttr mLitePalAttr;

	/**
	 * With a null context the constructor returns early, so helper and the parsed configuration
	 * stay null for this instance.
	 */
	private DBAccess(Context context) {
		if (context == null) {
			Log.i("DB", "DB:Context is null, can't Open db.");
			return;
		}
		parseConfig();
		Log.i("DB", "DBAccess:" + mLitePalAttr.getDbName() + "--" + mLitePalAttr.getVersion());
		helper = new DBHelper(context, mLitePalAttr.getDbName(), mLitePalAttr.getVersion());
	}

	/**
	 * The configuration is parsed only while mLitePalAttr is unset, so repeated calls reuse the
	 * first result.
	 */
	private void parseConfig() {
		if (mLitePalAttr == null) {
			LitePalParser.parseLitePalConfiguration();
			mLitePalAttr = LitePalAttr.getInstance();
		}
	}
	/**
	 * 获取单例
	 * @param context
	 * @return
	 */
	public static synchronized DBAccess getInstance(Context context) {
		if (m_dbAccessInstance == null) {
			m_dbAccessInstance = new DBAccess(context);
		}
		return m_dbAccessInstance;
	}
	
	/**
	 * 使用一种数据库连接开启事务
	 */
	public void beginTransaction() {

		// Begin, mark and end each fetch the writable database from the same helper, which returns
		// its cached open database. The three calls therefore act on one connection and must pair
		// up on the calling thread.
		SQLiteDatabase mDataBase = this.getHelper().getWritableDatabase();
		mDataBase.beginTransaction();
	}
	/****
	 * 标记当前事务成功
	 */
	public void setTransactionSuccessful() {
		SQLiteDatabase mDataBase = this.getHelper().getWritableDatabase();
		mDataBase.setTransactionSuccessful();
	}

	/**
	 * 使用一种数据库连接结束事务
	 */
	public void endTransaction() {
		SQLiteDatabase mDataBase = this.getHelper().getWritableDatabase();
		mDataBase.endTransaction();
	}
	/**
	 * 执行sql语句
	 *            String sql= "alter table testcolumn add newcolumn char(10)"
	 */
	public void execSQL(String sql) {
		SQLiteDatabase mDataBase = this.getHelper().getWritableDatabase();
		mDataBase.execSQL(sql);
		closeDataBase(mDataBase);
	}
	
	/**
	 * 插入
	 * 
	 * @param tableName
	 * @param values
	 * @return
	 */
	public long insert(String tableName, android.content.ContentValues values) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		long l = -1;
		l = db.insert(tableName, null, values);
		closeDataBase(db);
		return l;
	}

	public void delete(String tableName, String _id) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		// Deletes the rows whose id column equals the given string; the count of affected rows is
		// discarded.
		db.delete(tableName, "id=?", new String[] { _id });// 返回受影响的行数
		closeDataBase(db);
	}

	/**
	 * Joins each primary-key field as name=? with "and"; for example, keys id and type give "id=?
	 * and type=?", with the values' string forms as arguments. A model with no key fields throws,
	 * and a field that cannot be read is logged with its argument left null.
	 */
	public void deleteByPrimaryKey(BaseModel baseModel) {
		String and = " and ";
		String tableName = BaseModelTool.getTableName(baseModel.getClass());
		List<Field> keys = BaseModelTool.getPrimaryKeyFields(baseModel.getClass());
		String tj; 
		String[] args;
		if(keys.size() == 0){
			throw new RuntimeException("no PrimaryKey please use ColumnDescription annotation in your database bean");
		}else{
			args = new String[keys.size()];
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < keys.size(); i++) {
				Field field = keys.get(i);
				sb.append(field.getName()).append("=?").append(and);
				try {
					args[i] = field.get(baseModel).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			sb.delete(sb.length() - and.length(), sb.length());
			tj = sb.toString();
		}
		SQLiteDatabase db = getHelper().getWritableDatabase();
		db.delete(tableName, tj, args);// 返回受影响的行数
	}
	
	public int update(String tableName, ContentValues contentValues,
			String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		int value = db.update(tableName, contentValues, whereClause, whereArgs);
		closeDataBase(db);
		return value;
	}

	/**
	 * 查询
	 * 
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param orderBy
	 * @return
	 */
	public Cursor query(String tableName, String[] columns, String selection,
			String orderBy) {

		SQLiteDatabase db = getHelper().getReadableDatabase();
		// The caller owns the returned cursor and must close it. No selection arguments are
		// passed, so any values must already be in the selection text.
		return db.query(tableName, columns, selection, null, null, null,
				orderBy);
	}

	public Cursor query(String tableName, String[] columns, String selection) {
		return this.query(tableName, columns, selection, null);
	}
	
	public Cursor execRawQuery(String sql, String[] selectionArgs) {
		SQLiteDatabase mDataBase = this.getHelper().getWritableDatabase();
		Cursor cursor = mDataBase.rawQuery(sql, selectionArgs);
		return cursor;
	}
	
	private void closeDataBase(SQLiteDatabase database) {
		// 连接保持打开，由 close() 统一关闭
	}

	/**
	 * Closing the helper also closes the connection every other method reuses; afterwards
	 * getInstance must be called again to open a new one.
	 */
	public void close() {
		if (getHelper() != null) {
			getHelper().close();
			setHelper(null);
		}
		m_dbAccessInstance = null;
	}

	public DBHelper getHelper() {
		return helper;
	}

	public void setHelper(DBHelper helper) {
		this.helper = helper;
	}

}
