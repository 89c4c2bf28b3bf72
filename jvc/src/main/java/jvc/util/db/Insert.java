package jvc.util.db;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

import jvc.util.DateUtils;
import jvc.util.LogUtils;
import jvc.web.module.Field;

/**
 * Builds one INSERT on a table from its fields; setting a name again replaces its field.
 */
public class Insert {
	private final String tableName;
	private final Map<String, Field> list = new LinkedHashMap<String, Field>();

	public Insert(String tableName) {
		this.tableName = tableName;
	}

	public void AddField(Field f) {
		list.put(f.getFieldName(), f);
	}

	public void setValue(String name, String value) {
		AddField(new Field(0, name, value));
	}

	public void setValue(String name, int value) {
		AddField(new Field(1, name, String.valueOf(value)));
	}

	public void setValue(String name, long value) {
		AddField(new Field(-5, name, String.valueOf(value)));
	}

	public void setValue(String name, java.util.Date value) {
		AddField(new Field(3, name, DateUtils.toString(value)));
	}

	public void setValue(String name, java.sql.Date value) {
		AddField(new Field(3, name, String.valueOf(value)));
	}

	public void setValue(String name, Timestamp value) {
		AddField(new Field(5, name, String.valueOf(value)));
	}

	/** Runs on a connection of its own; false, logged, on any error. */
	public boolean execute() {
		MyDB mydb = new MyDB();
		try {
			executeEx(mydb);
			return true;
		} catch (Exception e) {
			LogUtils.error("insert into " + tableName, e);
			return false;
		} finally {
			mydb.close();
		}
	}

	/** E.g. fields a, b give "insert into t(a,b) values(?,?)", bound in that order. */
	public void executeEx(MyDB mydb) throws Exception {
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		for (String name : list.keySet()) {
			names.append(names.length() > 0 ? "," : "").append(name);
			marks.append(marks.length() > 0 ? ",?" : "?");
		}
		mydb.prepareStatement("insert into " + tableName + "(" + names + ") values(" + marks + ")");
		int i = 1;
		for (Field f : list.values()) f.setWhere(mydb, i++);
		mydb.executeUpdate();
	}
}
