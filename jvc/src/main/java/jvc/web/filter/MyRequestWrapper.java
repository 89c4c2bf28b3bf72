package jvc.web.filter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Keeps the request body once it is first read, so it can be read again: the filter parses an
 * upload, and the page behind it parses it once more.
 */
class MyRequestWrapper extends HttpServletRequestWrapper {
	private byte[] body;

	MyRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		if (body == null) body = super.getInputStream().readAllBytes();
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		return new ServletInputStream() {
			public int read() {
				return in.read();
			}
		};
	}

	@Override
	public BufferedReader getReader() throws IOException {
		String charset = getCharacterEncoding();
		return new BufferedReader(new InputStreamReader(getInputStream(), charset == null ? "ISO-8859-1" : charset));
	}
}
