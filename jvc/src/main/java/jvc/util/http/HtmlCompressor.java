package jvc.util.http;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shrinks HTML: drops comments (not conditional ones) and blank space between tags, runs of
 * spaces become one, and the lines of inline scripts and styles are trimmed. The text of pre
 * and textarea stays as it is.
 */
public class HtmlCompressor {
	private static final Pattern KEEP = Pattern.compile("(?is)<(pre|textarea|script|style)\\b.*?</\\1\\s*>");

	public static String compress(String html) throws Exception {
		if (html == null) return null;
		List<String> blocks = new ArrayList<String>();
		Matcher m = KEEP.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String block = m.group();
			if (!m.group(1).matches("(?i)pre|textarea")) block = block.replaceAll("(?m)^[ \\t]+|[ \\t]+$", "").replaceAll("\\n{2,}", "\n");
			m.appendReplacement(sb, "<\u0000" + blocks.size() + ">");
			blocks.add(block);
		}
		m.appendTail(sb);
		String s = sb.toString().replaceAll("(?s)<!--(?!\\[if).*?-->", "").replaceAll(">\\s+<", "><").replaceAll("\\s+", " ").trim();
		for (int i = 0; i < blocks.size(); i++) s = s.replace("<\u0000" + i + ">", blocks.get(i));
		return s;
	}
}
