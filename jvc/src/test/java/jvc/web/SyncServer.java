package jvc.web;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import jvc.util.security.MD5;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the data-sync server that SynDataClientTask talks to (setting SynData_Server). It
 * speaks NetUtils.queryDataServerDes' form: a POST field d holding the DES text of the sorted
 * "key=value" pairs and their checkCode, answered with DES text of a JSON reply. It keeps the
 * rows each client uploads, numbered per table, and hands a client the next row, past its
 * lastRowId, that another client uploaded.
 */
public class SyncServer {
	final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final HttpServer http;
	private final String key, iv, hashKey;

	public SyncServer(int port, String key, String iv, String hashKey) throws Exception {
		this.key = key;
		this.iv = iv;
		this.hashKey = hashKey;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/sync", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String reply;
			try {
				String d = URLDecoder.decode(body.substring(body.indexOf("d=") + 2), "UTF-8");
				reply = answer(new String(des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(d)), StandardCharsets.UTF_8));
				reply = Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, reply.getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				reply = "";
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		http.start();
	}

	synchronized String answer(String text) {
		int c = text.lastIndexOf("&checkCode=");
		String pairs = text.substring(0, c);
		if (!new MD5().getMD5ofStr(pairs + hashKey).equalsIgnoreCase(text.substring(c + 11))) return reply(0, "bad checkCode");
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : pairs.split("&(?=[A-Za-z]+=)")) p.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		List<JSONObject> rows = tables.computeIfAbsent(p.get("tableName"), k -> new ArrayList<JSONObject>());
		if (p.containsKey("data")) {
			JSONObject row = new JSONObject();
			JSONObject data = new JSONObject(p.get("data"));
			for (String k : data.keySet()) {
				if (!k.equals("row") && !k.equalsIgnoreCase("fromClientId") && !k.equalsIgnoreCase("incrementsRowId")) row.put(k, String.valueOf(data.get(k)));
			}
			row.put("fromclientid", p.get("clientId"));
			rows.add(row);
			row.put("incrementsrowid", String.valueOf(rows.size()));
			return reply(1, String.valueOf(rows.size()));
		}
		for (int i = Integer.parseInt(p.get("lastRowId")); i < rows.size(); i++) {
			if (!rows.get(i).getString("fromclientid").equals(p.get("clientId"))) return new JSONObject().put("code", 1).put("data", rows.get(i)).toString();
		}
		return reply(0, "no new rows");
	}

	private static String reply(int code, String message) {
		return new JSONObject().put("code", code).put("message", message).toString();
	}

	private byte[] des(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8), 0, 8));
		return cipher.doFinal(data);
	}
}
