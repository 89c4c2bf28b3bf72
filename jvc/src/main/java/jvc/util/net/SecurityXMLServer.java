package jvc.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import jvc.util.AppUtils;
import jvc.util.LogUtils;

/**
 * The socket policy server: to a client that sends "&lt;policy-file-request/&gt;" it answers a
 * cross-domain policy allowing every domain and port, ended by a zero byte. It listens on the
 * settings jvc.SecurityXMLServer.host (127.0.0.1 by default) and jvc.SecurityXMLServer.port (843).
 */
public class SecurityXMLServer {
	static final String POLICY = "<?xml version=\"1.0\"?><cross-domain-policy>"
			+ "<allow-access-from domain=\"*\" to-ports=\"*\"/></cross-domain-policy>\0";

	private ServerSocket server;

	/** Binds the port and serves on a daemon thread; an IOException when the port cannot be had. */
	public void start() throws IOException {
		String host = AppUtils.getProperty("jvc.SecurityXMLServer.host");
		int port = AppUtils.getPropertyInt("jvc.SecurityXMLServer.port");
		final ServerSocket server = this.server = new ServerSocket(port > 0 ? port : 843, 50, InetAddress.getByName(host == null ? "127.0.0.1" : host));
		Thread t = new Thread("SecurityXMLServer") {
			public void run() {
				while (!server.isClosed()) {
					try (Socket s = server.accept()) {
						s.setSoTimeout(5000);
						if (readRequest(s.getInputStream()).startsWith("<policy-file-request/>")) {
							OutputStream out = s.getOutputStream();
							out.write(POLICY.getBytes(StandardCharsets.UTF_8));
							out.flush();
						}
					} catch (IOException e) {
						LogUtils.error("policy server: " + e);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Frees the port and ends the serving thread. */
	public void stop() throws IOException {
		if (server != null) server.close();
	}

	/** The text up to the zero byte that ends a request. */
	private static String readRequest(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; sb.length() < 100 && (c = in.read()) > 0;) sb.append((char) c);
		return sb.toString();
	}
}
