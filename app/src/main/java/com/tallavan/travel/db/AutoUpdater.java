/*
 * Builds and migrates the SQLite schema from the model classes listed in the LitePal
 * configuration, using BaseModelTool to turn each class into table names, columns and SQL. update
 * compares the configured classes with the existing tables, then drops unmatched tables, creates
 * missing ones and alters matched ones, in that order. alter reconciles one table's columns with
 * its class fields.
 */
package com.tallavan.travel.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tallavan.travel.db.bean.BaseModelTool;
import com.tallavan.travel.db.parse.LitePalAttr;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Automatically create database refer to your class. And automatically update
 * database depends your class changes. Of course it just updates when database
 * already exists.
 * 
 */
public class AutoUpdater {

	/**
	 * Automatically create tables to SQLiteDatabase refer to your class.
	 * 
	 * @param db
	 *            SQLiteDatabase object to deal with.
	 */
	public static void create(SQLiteDatabase db) {
		create(db, LitePalAttr.getInstance().getClassNames());
	}

	/**
	 * Create tables for list of given class name to db.
	 * 
	 * @param db
	 * @param classNames
	 */
	public static void create(SQLiteDatabase db, List<String> classNames) {
		Log.i("DB", "创建-------数据库!!!");
		// Each class gets its own try, so a missing class or a failing statement is logged and the
		// loop goes on to the next name.
		for (String className : classNames) {
			try {
				Log.i("DB", "建表：" + className);
				Log.i("DB", "建表："
						+ BaseModelTool.getCreateTableSql(Class
								.forName(className)));
				db.execSQL(BaseModelTool.getCreateTableSql(Class
						.forName(className)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Automatically update the db schema if schema changes.
	 * 
	 * @param db
	 *            SQLiteDatabase object to deal with.
	 */
	public static void update(SQLiteDatabase db) {
		Log.i("DB", "更新-------数据库!!!");
		List<String> existTableNames = BaseModelTool.findAllTableNames(db);
		List<String> dindFullTableNames = LitePalAttr.getInstance()
				.getClassNames();
		List<String> needCreateTables = new ArrayList<String>();
		List<String> needAlterTables = new ArrayList<String>();
		List<String> needDropTables = new ArrayList<String>();
		;
		// 1:获取毁弃的，新增的，扩展的表集合。
		for (String tableName : dindFullTableNames) {
			needCreateTables.add(tableName);
			for (String existTableName : existTableNames) {
				try {
					if (BaseModelTool.getTableName(Class.forName(tableName))
							.equalsIgnoreCase(existTableName)) {
						needAlterTables.add(tableName);
						needCreateTables.remove(tableName);
						break;
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		// This reverse pass keeps the tables that no class matches; in the example, c is dropped.
		// This list holds table names, while the other two hold class names.
		for (String existTableName : existTableNames) {
			needDropTables.add(existTableName);
			for (String dindFullTableName : dindFullTableNames) {
				try {
					if (BaseModelTool.getTableName(Class.forName(dindFullTableName))
							.equalsIgnoreCase(existTableName)) {
						needDropTables.remove(existTableName);
						break;
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		// 5 删除老表
		drop(db, needDropTables);
		// 4 新增表
		create(db, needCreateTables);
		// 5 更新表的字段
		alter(db, needAlterTables);
	}
	
	/**
	 * 调整表的字段
	 * 
	 * @param db
	 *            SQLiteDatabase object to deal with.
	 * @param tables
	 *            Table Names
	 */
	public static void alter(SQLiteDatabase db, List<String> tables) {
		for (String tableName : tables) {
			try {
				// 1: 获取现存的表
				Class clz = Class.forName(tableName);
				List<String> existFields = BaseModelTool.findAllColumn(
						BaseModelTool.getTableName(clz), db);
				List<String> dindFields = BaseModelTool
						.getFieldNameList(clz);
				// 2 需新增字段集合，废弃字段集合
				List<String> forAddFields = new ArrayList<String>();
				List<String> forDeleteField = new ArrayList<String>();
				// forDeleteField ends up holding the existing columns that still have a matching
				// field, which are the columns kept; $change is never among them.
				for (String existField : existFields) {
					for (String dindField : dindFields) {
						if (existField.equals(dindField) && !existField.equals("$change")) {
							forDeleteField.add(existField);
							break;
						}
					}
				}
				// forAddFields holds the fields that have no column yet. Example: columns id,
				// name, old against fields id, name, age keep [id, name] and add [age].
				for (String dindField : dindFields) {
					forAddFields.add(dindField);
					for (String existField : existFields) {
						if (dindField.equals(existField)
								&& !existField.equals("$change")) {
							forAddFields.remove(dindField);
							break;
						}
					}
				}
				// 3. 处理毁弃的字段
				String temp = ",";
				String tn = BaseModelTool.getTableName(clz);;
				String savetn = tn + "_temp";
				StringBuilder fns = new StringBuilder();
				// When fewer columns are kept than exist, the table is rebuilt. The kept columns
				// are copied into a _temp table, the original is dropped and the copy is renamed
				// back; in the example this runs "create table T_temp as select id,name from T".
				if (forDeleteField.size() != existFields.size()) {// 有字段被废弃时，只拷贝保留的字段重建表
					//创建临时表
					for (String name : forDeleteField) {
						if (!name.equals("$change")) {
							fns.append(name).append(temp);
						}
					}
					// Removes the trailing comma left by the append loop.
					fns.delete(fns.length() - temp.length(), fns.length());
					StringBuilder backSql = new StringBuilder();
					backSql.append("create table ").append(savetn)
							.append(" as select ").append(fns.toString())
							.append(" from ").append(tn);
					db.execSQL(backSql.toString());
					//删除原表
					db.execSQL(BaseModelTool.getDropTableSql(tn));
					//重命名表
					StringBuilder rool = new StringBuilder();
					rool.append("alter table ").append(savetn).append(" rename to ").append(tn);
					db.execSQL(rool.toString());
				}

				// 4 增加新增的字段数据
				for (String fn : forAddFields) {
					fns.delete(0, fns.length());
					if (!fn.equals("$change")) {
						Field field = BaseModelTool.getField(clz, fn);
						fns.append(BaseModelTool.getFieldValue(field))
								.deleteCharAt(fns.length() - 1);
						if("$change TEXT".equals(fns.toString())){
							continue;
						}
						Log.i("DB", "更新表：" + "alter table " + tn + " add "
								+ fns.toString());
						db.execSQL("alter table " + tn + " add "
								+ fns.toString());
					}
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
	}
	
	
	/**
	 * Runs the drop statement for each table name in order; unlike create, a failure here
	 * propagates out of the loop.
	 */
	public static void drop(SQLiteDatabase db, List<String> tables) {
		for (String tableName : tables) {
			db.execSQL(BaseModelTool.getDropTableSql(tableName));
		}
	}
}
