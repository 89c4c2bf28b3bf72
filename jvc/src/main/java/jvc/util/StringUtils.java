package jvc.util;

import java.net.URLEncoder;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String conversions and formats.
 */
public class StringUtils {

	/**
	 * Formats: urlencode (UTF-8), urlencodegbk, encode (a Latin-1 read request value as UTF-8),
	 * byteN (cut to N bytes, a wide character counting 2), money, a number pattern such as
	 * "0.00", or a date pattern such as "yyyy-MM-dd".
	 */
	public static String format(String value, String format) {
		if (value == null || format == null || format.length() == 0) return value;
		try {
			if (format.equals("urlencode")) return URLEncoder.encode(value, "UTF-8");
			if (format.equals("urlencodegbk")) return URLEncoder.encode(value, "GBK");
			if (format.equals("encode")) return getEncoding(value, "UTF-8");
			if (format.equals("money")) return DoubleUtils.formatToMoney(value);
			if (format.matches("byte\\d+")) {
				int max = Integer.parseInt(format.substring(4)), n = 0, i = 0;
				for (; i < value.length() && (n += value.charAt(i) > 0xFF ? 2 : 1) <= max; i++);
				return value.substring(0, i);
			}
			if (format.matches("[#0,.%]+")) return DoubleUtils.format(value, format);
			if (format.matches(".*[yMdHms].*") && value.length() > 0) return DateUtils.formatDate(value, format);
		} catch (Exception e) {
			LogUtils.error("format " + format + ": " + e.getMessage());
		}
		return value;
	}

	public static String format(int value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}

	/** Pads value on the left with pad up to len characters. */
	public static String formatLen(String value, int len, String pad) {
		StringBuilder sb = new StringBuilder(value == null ? "" : value);
		while (sb.length() < len && pad != null && pad.length() > 0) sb.insert(0, pad);
		return sb.toString();
	}

	/** Re-reads text whose bytes were taken as ISO-8859-1 in the given charset. */
	public static String getEncoding(String s, String charset) {
		if (s == null || charset == null || charset.length() == 0) return s;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0xFF) return s;
		}
		try {
			return new String(s.getBytes("ISO-8859-1"), charset);
		} catch (Exception e) {
			return s;
		}
	}

	public static String toGBK(String s) {
		return getEncoding(s, "GBK");
	}

	public static String getGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String ignoreCaseReplace(String source, String find, String replace) {
		if (source == null || find == null || find.length() == 0) return source;
		return Pattern.compile(Pattern.quote(find), Pattern.CASE_INSENSITIVE).matcher(source)
				.replaceAll(Matcher.quoteReplacement(replace == null ? "" : replace));
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String nulltoBlank(Object o) {
		return o == null ? "" : o.toString();
	}

	/** Drops markup, quotes and brackets, so the text can stand as a script name or value. */
	public static String tripScript(String s) {
		return s == null ? null : s.replaceAll("<[^>]*>", "").replaceAll("[<>\"'();]", "");
	}

	private static String text(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	public static double toDouble(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : toDouble(text(o), 0);
	}

	public static double toDouble(String s, double defaultValue) {
		try {
			return Double.parseDouble(text(s).replace(",", ""));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int toInt(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : toInt(text(o), 0);
	}

	public static int toInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(text(s));
		} catch (Exception e) {
			double d = toDouble(s, Double.NaN);
			return Double.isNaN(d) ? defaultValue : (int) d;
		}
	}

	/** An amount such as "12.34" in hundredths, 1234. */
	public static int toInt100(String s) {
		return (int) Math.round(toDouble(s, 0) * 100);
	}

	public static long toLong(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : toLong(text(o), 0);
	}

	public static long toLong(String s, long defaultValue) {
		try {
			return Long.parseLong(text(s));
		} catch (Exception e) {
			double d = toDouble(s, Double.NaN);
			return Double.isNaN(d) ? defaultValue : (long) d;
		}
	}

	/** Null when the value holds no date. */
	public static java.sql.Date toDate(Object o) {
		java.util.Date d = o instanceof java.util.Date ? (java.util.Date) o : DateUtils.toDate(text(o));
		return d == null ? null : new java.sql.Date(d.getTime());
	}

	/** Null when the value holds no time. */
	public static Timestamp toTimestamp(Object o) {
		if (o instanceof Timestamp) return (Timestamp) o;
		java.util.Date d = o instanceof java.util.Date ? (java.util.Date) o : DateUtils.toDate(text(o));
		return d == null ? null : new Timestamp(d.getTime());
	}

	public static Time toTime(String s) {
		return DateUtils.toTime(s);
	}
}
