package jvc.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects kept by name, each until its timeout in seconds has passed (0: no timeout).
 */
public class CachePool {
	private static final Map<String, Object[]> POOL = new ConcurrentHashMap<String, Object[]>();

	public static Object getObject(String name) {
		Object[] e = POOL.get(name);
		if (e == null) return null;
		if ((Long) e[1] > 0 && (Long) e[1] < System.currentTimeMillis()) {
			POOL.remove(name);
			return null;
		}
		return e[0];
	}

	/** A null value removes the name. */
	public static void putObject(String name, Object value, long timeout) {
		if (value == null) POOL.remove(name);
		else POOL.put(name, new Object[] { value, timeout > 0 ? System.currentTimeMillis() + timeout * 1000 : 0L });
	}
}
