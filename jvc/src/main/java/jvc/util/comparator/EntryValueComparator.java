package jvc.util.comparator;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by value text, descending.
 */
public class EntryValueComparator implements Comparator<Object> {
	public int compare(Object a, Object b) {
		return String.valueOf(((Map.Entry<?, ?>) b).getValue()).compareTo(String.valueOf(((Map.Entry<?, ?>) a).getValue()));
	}
}
