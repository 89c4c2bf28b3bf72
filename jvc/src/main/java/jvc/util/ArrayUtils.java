package jvc.util;

/**
 * Comma-separated lists.
 */
public class ArrayUtils {
	public static String[] toArrayString(String csv) {
		if (csv == null || csv.trim().length() == 0) return new String[0];
		String[] items = csv.split(",");
		for (int i = 0; i < items.length; i++) items[i] = items[i].trim();
		return items;
	}

	public static boolean isInIgnoreCase(String value, String csv) {
		for (String s : toArrayString(csv)) {
			if (s.equalsIgnoreCase(value)) return true;
		}
		return false;
	}
}
