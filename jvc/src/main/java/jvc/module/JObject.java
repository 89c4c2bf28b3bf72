package jvc.module;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import jvc.util.StringUtils;
import jvc.web.module.Json;

/**
 * One row: named values over a map, the names matched without regard to case. A row taken from
 * a list is that list's own map, so changes show in the list.
 */
public class JObject {
	private final Map<String, Object> map;

	public JObject() {
		this(new LinkedHashMap<String, Object>());
	}

	@SuppressWarnings("unchecked")
	public JObject(Map<?, ?> map) {
		this.map = (Map<String, Object>) map;
	}

	/** The name as the map holds it. */
	private String key(String name) {
		if (map.containsKey(name)) return name;
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(name)) return k;
		}
		return name;
	}

	public void put(String name, Object value) {
		map.put(key(name), value);
	}

	public Object get(String name) {
		return map.get(key(name));
	}

	/** Null when absent. */
	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public int getInt(String name) {
		return StringUtils.toInt(get(name));
	}

	public long getLong(String name) {
		return StringUtils.toLong(get(name));
	}

	public double getDouble(String name) {
		return StringUtils.toDouble(get(name));
	}

	public Set<Map.Entry<String, Object>> getEntrys() {
		return map.entrySet();
	}

	public Map<String, Object> toMap() {
		return map;
	}

	public String toJson() {
		return Json.toJSON(this).toString();
	}

	public String toString() {
		return map.toString();
	}
}
