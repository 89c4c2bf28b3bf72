package jvc.util.comparator;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by key text, descending.
 */
public class EntryKeyComparator implements Comparator<Object> {
	public int compare(Object a, Object b) {
		return String.valueOf(((Map.Entry<?, ?>) b).getKey()).compareTo(String.valueOf(((Map.Entry<?, ?>) a).getKey()));
	}
}
