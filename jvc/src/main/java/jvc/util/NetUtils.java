package jvc.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import jvc.util.security.MD5;

/**
 * HTTP fetches, and the DES form post of the data-sync server.
 */
public class NetUtils {
	public static String getHtmlSource2(String url) {
		return getHtmlSource2(url, 30000);
	}

	/** The page's text, "" on any error. */
	public static String getHtmlSource2(String url, int timeout) {
		try {
			return request(url, null, timeout);
		} catch (Exception e) {
			LogUtils.error(url + ": " + e);
			return "";
		}
	}

	public static void getHttpFile(String url, String dir, String fileName) {
		try {
			HttpURLConnection conn = open(url, 30000);
			new File(dir).mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
				in.transferTo(out);
			}
		} catch (Exception e) {
			LogUtils.error(url + ": " + e);
		}
	}

	/**
	 * Posts the parameters as one DES field d: the "key=value" pairs sorted and joined with &,
	 * then "&checkCode=" and the lower-case MD5 of those pairs followed by hashKey. The reply is
	 * DES text in the same key; "" on any error.
	 */
	public static String queryDataServerDes(String url, Map<?, ?> params, String hashKey, String desKey, String desIv) {
		try {
			List<String> pairs = new ArrayList<String>();
			for (Map.Entry<?, ?> e : params.entrySet()) pairs.add(e.getKey() + "=" + e.getValue());
			Collections.sort(pairs);
			String text = String.join("&", pairs);
			text += "&checkCode=" + new MD5().getMD5ofStr(text + hashKey).toLowerCase();
			String d = Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, desKey, desIv, text.getBytes(StandardCharsets.UTF_8)));
			String reply = request(url, "d=" + URLEncoder.encode(d, "UTF-8"), 30000).trim();
			return reply.length() == 0 ? "" : new String(des(Cipher.DECRYPT_MODE, desKey, desIv, Base64.getMimeDecoder().decode(reply)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			LogUtils.error(url + ": " + e);
			return "";
		}
	}

	private static byte[] des(int mode, String key, String iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8), 0, 8));
		return cipher.doFinal(data);
	}

	private static HttpURLConnection open(String url, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	/** GET, or a form POST when body is given; the reply in its charset (UTF-8 by default). */
	private static String request(String url, String body, int timeout) throws Exception {
		HttpURLConnection conn = open(url, timeout);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		String type = conn.getContentType(), charset = "UTF-8";
		if (type != null && type.toLowerCase().contains("charset=")) charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).replace("\"", "").trim();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			in.transferTo(out);
		}
		return out.toString(charset);
	}
}
