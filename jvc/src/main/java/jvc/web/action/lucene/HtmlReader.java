package jvc.web.action.lucene;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The title and the body text of an HTML file (UTF-8), for indexing.
 */
public class HtmlReader {
	private final String title;
	private final String body;

	public HtmlReader(String file) throws IOException {
		String html = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		Matcher t = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
		title = t.find() ? toText(t.group(1)) : "";
		Matcher b = Pattern.compile("(?is)<body[^>]*>(.*?)(</body>|$)").matcher(html);
		body = toText(b.find() ? b.group(1) : html);
	}

	private static String toText(String html) {
		return html.replaceAll("(?is)<(script|style)\\b.*?</\\1\\s*>", " ").replaceAll("(?s)<!--.*?-->", " ").replaceAll("<[^>]*>", " ")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
				.replaceAll("\\s+", " ").trim();
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}
}
