package jvc.util;

/**
 * Checks on text values.
 */
public class CheckUtils {
	public static boolean isBlankOrNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isDate(String s) {
		return s != null && s.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}") && DateUtils.toDate(s) != null;
	}

	public static boolean isTimestamp(String s) {
		return s != null && s.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}(:\\d{2}(\\.\\d+)?)?") && DateUtils.toDate(s) != null;
	}

	/** Letters, digits and _ . @ - only, as in ids and names. */
	public static boolean isUserId(String s) {
		return s != null && s.matches("[\\w.@-]*");
	}
}
