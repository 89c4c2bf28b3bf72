package jvc.web.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvc.module.JList;

/**
 * A query result: its columns (column 0 is the row number "row") and its rows, maps keyed by
 * the lower-case column names.
 */
public class JVCResult {
	private final List<Field> column = new ArrayList<Field>();
	private final List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	public void AddColumn(Field f) {
		column.add(f);
	}

	public void AddColumn(String name) {
		column.add(new Field(0, name, name));
	}

	@SuppressWarnings("unchecked")
	public void AddResult(Map row) {
		result.add(row);
	}

	public List<Map<String, Object>> getResult() {
		return result;
	}

	public List<Field> getColumn() {
		return column;
	}

	public boolean ExsitsColumn(String name) {
		for (Field f : column) {
			if (f.getFieldName().equalsIgnoreCase(name)) return true;
		}
		return false;
	}

	/** A copy whose rows can change without changing this result. */
	public JVCResult copy() {
		JVCResult r = new JVCResult();
		r.column.addAll(column);
		for (Map<String, Object> row : result) r.result.add(new LinkedHashMap<String, Object>(row));
		return r;
	}

	public JList toJList() {
		return new JList(this);
	}
}
