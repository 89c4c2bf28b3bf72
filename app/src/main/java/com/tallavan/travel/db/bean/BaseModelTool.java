package com.tallavan.travel.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 由实体类的字段得出表结构：表名取 TableDescription 的 name，否则取类名；每个字段（含父类的，
 * 除 static、transient 及 ColumnDescription(excepted = true) 外）是一列，id 为自增主键。
 */
public class BaseModelTool {

	public static String getTableName(Class<?> clazz) {
		TableDescription table = clazz.getAnnotation(TableDescription.class);
		return table != null ? table.name() : clazz.getSimpleName();
	}

	/**
	 * 表的列对应的字段，父类的在前，都已设为可访问
	 */
	public static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		if (clazz == null || clazz == Object.class) {
			return fields;
		}
		fields.addAll(getFields(clazz.getSuperclass()));
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			ColumnDescription column = field.getAnnotation(ColumnDescription.class);
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
					|| (column != null && column.excepted())) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	public static List<String> getFieldNameList(Class<?> clazz) {
		List<String> names = new ArrayList<String>();
		for (Field field : getFields(clazz)) {
			names.add(field.getName());
		}
		return names;
	}

	public static Field getField(Class<?> clazz, String name) {
		for (Field field : getFields(clazz)) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	public static List<Field> getPrimaryKeyFields(Class<?> clazz) {
		List<Field> keys = new ArrayList<Field>();
		for (Field field : getFields(clazz)) {
			ColumnDescription column = field.getAnnotation(ColumnDescription.class);
			if (column != null && column.primarykey()) {
				keys.add(field);
			}
		}
		return keys;
	}

	/**
	 * 列的定义，末尾带逗号，如 "msgCount INTEGER,"
	 */
	public static String getFieldValue(Field field) {
		if ("id".equals(field.getName())) {
			return "id INTEGER PRIMARY KEY AUTOINCREMENT,";
		}
		String type = field.getType().getSimpleName().toLowerCase();
		if (type.matches("int|integer|long|short|byte|boolean")) {
			type = "INTEGER";
		} else if (type.matches("float|double")) {
			type = "REAL";
		} else {
			type = "TEXT";
		}
		return field.getName() + " " + type + ",";
	}

	public static String getCreateTableSql(Class<?> clazz) {
		StringBuilder sb = new StringBuilder("create table if not exists ")
				.append(getTableName(clazz)).append(" (");
		for (Field field : getFields(clazz)) {
			sb.append(getFieldValue(field));
		}
		sb.setCharAt(sb.length() - 1, ')');
		return sb.toString();
	}

	public static String getDropTableSql(String tableName) {
		return "drop table if exists " + tableName;
	}

	/**
	 * 库中的表，不含 android_metadata 与 sqlite_sequence
	 */
	public static List<String> findAllTableNames(SQLiteDatabase db) {
		List<String> names = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select name from sqlite_master where type = ? and name <> ? and name <> ?",
				new String[] { "table", "android_metadata", "sqlite_sequence" });
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	public static List<String> findAllColumn(String tableName, SQLiteDatabase db) {
		List<String> names = new ArrayList<String>();
		Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ")", null);
		int index = cursor.getColumnIndex("name");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(index));
		}
		cursor.close();
		return names;
	}
}
