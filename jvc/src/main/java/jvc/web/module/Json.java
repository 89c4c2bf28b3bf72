package jvc.web.module;

import java.util.Collection;
import java.util.Map;

import jvc.module.JList;
import jvc.module.JObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a JSON object. Adding a name again makes its value an array of the values added.
 */
public class Json {
	private final JSONObject obj = new JSONObject();

	/** value: text, number, boolean, JObject, JList, Json, a map or list of these, or org.json values. */
	public void add(String name, Object value) {
		Object v = toJSON(value);
		if (v instanceof JSONArray) obj.put(name, v);
		else obj.accumulate(name, v);
	}

	public static Object toJSON(Object v) {
		if (v == null) return "";
		if (v instanceof Json) return ((Json) v).obj;
		if (v instanceof JObject) return toJSON(((JObject) v).toMap());
		if (v instanceof JList) return toJSON(((JList) v).getResult());
		if (v instanceof Map) {
			JSONObject o = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
			return o;
		}
		if (v instanceof Collection) {
			JSONArray a = new JSONArray();
			for (Object o : (Collection<?>) v) a.put(toJSON(o));
			return a;
		}
		return v;
	}

	public String toString() {
		return obj.toString();
	}
}
