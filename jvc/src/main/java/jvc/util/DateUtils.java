package jvc.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts in the forms yyyy-MM-dd, HH:mm:ss and yyyy-MM-dd HH:mm:ss. Uses java.* only.
 */
public class DateUtils {
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "HH:mm:ss" };

	public static String now() {
		return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String date() {
		return formatDate(new Date(), "yyyy-MM-dd");
	}

	public static String time() {
		return formatDate(new Date(), "HH:mm:ss");
	}

	public static String toString(Date date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	public static String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** The text as read by toDate, in the pattern; the text itself when it holds no date. */
	public static String formatDate(String text, String pattern) {
		Date d = toDate(text);
		return d == null ? text : formatDate(d, pattern);
	}

	/** Reads the leading date of the text in one of the usual forms; null when there is none. */
	public static Date toDate(String text) {
		if (text == null) return null;
		String s = text.trim();
		for (String p : PATTERNS) {
			SimpleDateFormat f = new SimpleDateFormat(p);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s, pos);
			if (d != null && (pos.getIndex() == s.length() || s.charAt(pos.getIndex()) == '.')) return d;
		}
		return null;
	}

	public static java.sql.Time toTime(String text) {
		if (text == null || !text.trim().matches("\\d{1,2}:\\d{2}(:\\d{2})?")) return null;
		String s = text.trim();
		return java.sql.Time.valueOf(s.length() <= 5 ? s + ":00" : s);
	}

	public static Date addMinute(int minutes) {
		return new Date(System.currentTimeMillis() + minutes * 60000L);
	}

	public static String addMonth(String date, int months) {
		Calendar c = calendar(date);
		c.add(Calendar.MONTH, months);
		return toString(c.getTime());
	}

	public static int year(String date) {
		return calendar(date).get(Calendar.YEAR);
	}

	public static int month(String date) {
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	private static Calendar calendar(String date) {
		Calendar c = Calendar.getInstance();
		Date d = toDate(date);
		if (d != null) c.setTime(d);
		return c;
	}
}
