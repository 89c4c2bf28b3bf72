package jvc.module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvc.web.module.JVCResult;
import jvc.web.module.Json;

/**
 * Rows with a cursor: next() moves to the first row and on; the getters read the current row.
 * A list made from a JVCResult wraps that result's row maps.
 */
public class JList {
	private List<JObject> result = new ArrayList<JObject>();
	private int index = -1;

	public JList() {
	}

	public JList(Object value) {
		setValue(value);
	}

	/** Takes the rows of a JVCResult, or of a collection of maps or JObjects. */
	public void setValue(Object value) {
		result = new ArrayList<JObject>();
		index = -1;
		Collection<?> rows = value instanceof JVCResult ? ((JVCResult) value).getResult() : (Collection<?>) value;
		if (rows != null) {
			for (Object row : rows) addJObject(row instanceof JObject ? (JObject) row : new JObject((Map<?, ?>) row));
		}
	}

	public void addJObject(JObject obj) {
		result.add(obj);
	}

	public boolean next() {
		if (index >= result.size()) return false;
		return ++index < result.size();
	}

	/** Whether a row follows the current one. */
	public boolean hasNext() {
		return index + 1 < result.size();
	}

	public void reset() {
		index = -1;
	}

	public int size() {
		return result.size();
	}

	public JObject getJObject() {
		return result.get(index);
	}

	public Object get(String name) {
		return getJObject().get(name);
	}

	public String getString(String name) {
		return getJObject().getString(name);
	}

	public int getInt(String name) {
		return getJObject().getInt(name);
	}

	public void set(String name, Object value) {
		getJObject().put(name, value);
	}

	public List<JObject> getResult() {
		return result;
	}

	/** The names of the rows' fields, each mapped to itself. */
	public Map<String, String> getNameMap() {
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (JObject row : result) {
			for (String k : row.toMap().keySet()) names.put(k, k);
		}
		return names;
	}

	/** s once per row, joined with commas, e.g. "?,?,?" for an IN list. */
	public String toAString(String s) {
		return String.join(",", Collections.nCopies(result.size(), s));
	}

	public Object[] toArray(String name) {
		Object[] values = new Object[result.size()];
		for (int i = 0; i < values.length; i++) values[i] = result.get(i).getString(name);
		return values;
	}

	public Object[] toArrayInt(String name) {
		Object[] values = new Object[result.size()];
		for (int i = 0; i < values.length; i++) values[i] = result.get(i).getInt(name);
		return values;
	}

	/** One line per row. */
	public String toTxt() {
		StringBuilder sb = new StringBuilder();
		for (JObject row : result) sb.append(row).append("\r\n");
		return sb.toString();
	}

	public void handleToJson(Json json, String name) {
		json.add(name, this);
	}
}
