package jvc.util.cache;

/**
 * The translation tables of the languages, kept in the cache pool without a timeout.
 */
public class TranslateCachePool {
	public static Object getObject(String language) {
		return CachePool.getObject("lang_" + language);
	}

	public static void putObject(String language, Object table) {
		CachePool.putObject("lang_" + language, table, 0);
	}
}
