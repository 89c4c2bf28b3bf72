package jvc.web.module;

/**
 * A concurrent map that takes null values: putting null removes the key.
 */
public class ConcurrentHashMap<K, V> extends java.util.concurrent.ConcurrentHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	@Override
	public V put(K key, V value) {
		return value == null ? remove(key) : super.put(key, value);
	}
}
