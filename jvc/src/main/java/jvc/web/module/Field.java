package jvc.web.module;

import java.sql.SQLException;

import jvc.util.DateUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;

/**
 * A named value of a type: a parameter to bind, or a result column (whose value is its caption
 * and whose type is a java.sql.Types code). Parameter types: 0 String, 1 int, 2 double, 3 Date,
 * 4 Time, 5 Timestamp, 8 Timestamp2 (bound as Timestamp), 14 float, -5 long.
 */
public class Field {
	private final int fieldType;
	private final String fieldName;
	private String fieldValue;
	private final String op;

	public Field(int fieldType, String fieldName, String fieldValue) {
		this(fieldType, fieldName, fieldValue, null);
	}

	/** op "+" makes an update add the value to the column: name=name+?. */
	public Field(int fieldType, String fieldName, String fieldValue, String op) {
		this.fieldType = fieldType;
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.op = op;
	}

	public Field(String typeName, String fieldName, String fieldValue) {
		this(getType(typeName), fieldName, fieldValue);
	}

	public Field(String fieldName, String caption) {
		this(0, fieldName, caption);
	}

	/** The type code of str, int, double, date, time, timestamp, timestamp2, float or long; 0 else. */
	public static int getType(String typeName) {
		String[] names = { "int", "double", "date", "time", "timestamp", "timestamp2", "float", "long" };
		int[] types = { 1, 2, 3, 4, 5, 8, 14, -5 };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(typeName)) return types[i];
		}
		return 0;
	}

	/** Binds the value at index of db's prepared statement; a date or time that does not parse binds as NULL. */
	public void setWhere(MyDB db, int index) throws SQLException {
		switch (fieldType) {
		case 1: db.setInt(index, StringUtils.toInt(fieldValue)); break;
		case 2: db.setDouble(index, StringUtils.toDouble(fieldValue)); break;
		case 3: db.setDate(index, StringUtils.toDate(fieldValue)); break;
		case 4: db.setTime(index, DateUtils.toTime(fieldValue)); break;
		case 5:
		case 8: db.setTimestamp(index, StringUtils.toTimestamp(fieldValue)); break;
		case 14: db.setFloat(index, (float) StringUtils.toDouble(fieldValue)); break;
		case -5: db.setLong(index, StringUtils.toLong(fieldValue)); break;
		default: db.setString(index, fieldValue);
		}
	}

	public int getFieldType() {
		return fieldType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getOp() {
		return op;
	}

	public String toString() {
		return fieldName;
	}
}
