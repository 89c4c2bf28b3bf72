package com.tallavan.travel.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.db.bean.BaseModel;
import com.tallavan.travel.db.bean.BaseModelTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体的存取，经同一个 DBAccess，各方法互斥执行。
 * 一个实体以 id 定位；id 为空时以 ColumnDescription(primarykey = true) 的字段定位。
 */
public class PersistentSynUtils {
	private static DBAccess m_access;

	public static synchronized DBAccess getM_access() {
		if (m_access == null || m_access.getHelper() == null) {
			m_access = DBAccess.getInstance(AppApplication.getAppContext());
		}
		return m_access;
	}

	/**
	 * 插入一行（id 由库生成并写回实体），返回行号，失败为 -1
	 */
	public static synchronized long addModel(BaseModel model) {
		long row = getM_access().insert(BaseModelTool.getTableName(model.getClass()), toValues(model));
		if (row != -1) {
			model.setId(String.valueOf(row));
		}
		return row;
	}

	/**
	 * 用实体的全部字段改写它那一行，返回改动的行数
	 */
	public static synchronized int update(BaseModel model) {
		List<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder();
		if (model.getId() != null) {
			where.append("id=?");
			args.add(model.getId());
		} else {
			for (Field field : BaseModelTool.getPrimaryKeyFields(model.getClass())) {
				Object value = get(field, model);
				if (value == null) {
					return 0;
				}
				where.append(where.length() > 0 ? " and " : "").append(field.getName()).append("=?");
				args.add(value.toString());
			}
			if (where.length() == 0) {
				return 0;
			}
		}
		return getM_access().update(BaseModelTool.getTableName(model.getClass()), toValues(model),
				where.toString(), args.toArray(new String[0]));
	}

	public static synchronized void delete(BaseModel model) {
		if (model.getId() != null) {
			getM_access().delete(BaseModelTool.getTableName(model.getClass()), model.getId());
		} else {
			getM_access().deleteByPrimaryKey(model);
		}
	}

	/**
	 * 删除表中符合条件的行，where 为 " where ..." 或空串
	 */
	public static synchronized void execDeleteData(Class<?> clazz, String where) {
		getM_access().execSQL("delete from " + BaseModelTool.getTableName(clazz) + where);
	}

	public static synchronized void execSQL(String sql) {
		getM_access().execSQL(sql);
	}

	/**
	 * 返回的游标由调用者关闭
	 */
	public static synchronized Cursor execRawQuery(String sql, String[] args) {
		return getM_access().execRawQuery(sql, args);
	}

	public static synchronized <T> List<T> getModelListBySQL(Class<T> clazz, String sql, String[] args) {
		return toList(clazz, getM_access().execRawQuery(sql, args));
	}

	public static synchronized <T> List<T> getModelList(Class<T> clazz, String tableName, String selection) {
		return toList(clazz, getM_access().query(tableName, null, selection));
	}

	private static Object get(Field field, Object model) {
		try {
			return field.get(model);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 除 id 外的所有列
	 */
	private static ContentValues toValues(BaseModel model) {
		ContentValues values = new ContentValues();
		for (Field field : BaseModelTool.getFields(model.getClass())) {
			String name = field.getName();
			Object value = get(field, model);
			if (name.equals("id")) {
				continue;
			} else if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, (Boolean) value);
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	/**
	 * 游标的每一行生成一个实体（类要有无参构造），列名与字段名相同的字段被赋值；游标随后关闭
	 */
	private static <T> List<T> toList(Class<T> clazz, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			List<Field> fields = BaseModelTool.getFields(clazz);
			while (cursor.moveToNext()) {
				T model = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int i = cursor.getColumnIndex(field.getName());
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					String type = field.getType().getSimpleName().toLowerCase();
					if (type.equals("string")) {
						field.set(model, cursor.getString(i));
					} else if (type.startsWith("int")) {
						field.set(model, cursor.getInt(i));
					} else if (type.equals("long")) {
						field.set(model, cursor.getLong(i));
					} else if (type.equals("double")) {
						field.set(model, cursor.getDouble(i));
					} else if (type.equals("float")) {
						field.set(model, cursor.getFloat(i));
					} else if (type.equals("boolean")) {
						field.set(model, cursor.getInt(i) != 0);
					}
				}
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
