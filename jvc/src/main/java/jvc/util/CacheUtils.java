package jvc.util;

import jvc.util.cache.CachePool;

/**
 * Whole numbers kept in the cache pool.
 */
public class CacheUtils {
	/** 0 when absent. */
	public static int getInt(String key) {
		Object o = CachePool.getObject("int_" + key);
		return o instanceof Integer ? (Integer) o : 0;
	}

	public static void put(String key, int value) {
		CachePool.putObject("int_" + key, value, 0);
	}
}
