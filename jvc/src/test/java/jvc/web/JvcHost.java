package jvc.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import jvc.util.AppUtils;
import jvc.util.db.MyDB;

import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The hosts of jvc's jobs, started once per JVM: the schema WEB-INF/config/jvc.sql loaded into
 * MariaDB (127.0.0.1, database jvc, as db.properties says), a copy of src/main/webapp in
 * target/webapp served by Jetty at /jvc, GreenMail on the SMTP port of collect.smtp and the sync
 * stand-in on the port of SynData_Server.
 */
public class JvcHost {
	public static final File WEB = new File("target/webapp");
	public static String base;
	public static GreenMail mail;
	public static SyncServer sync;
	private static Server server;

	/** The schema, loaded anew, as the web app's settings name it. */
	public static MyDB db() throws Exception {
		boolean first = !copied;
		copyWebapp();
		AppUtils.AppPath = new File(WEB, "WEB-INF").getAbsolutePath();
		AppUtils.reset();
		MyDB db = new MyDB(false);
		if (first) db.reset();
		db.excuteFile(new File(WEB, "WEB-INF/config/jvc.sql").getPath());
		return db;
	}

	/** Starts the hosts; sql runs first, e.g. rows the tasks are to find. */
	public static synchronized void start(String... sql) throws Exception {
		if (server != null) return;
		MyDB db = db();
		db.execute("DROP TABLE IF EXISTS OnlineCollectConfig, OnlineCollect");
		for (String s : sql) db.execute(s);
		db.close();
		mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
		mail.setUser("admin@localhost", "jvc", "jvc");
		mail.start();
		sync = new SyncServer(8091, "jvcsync1", "12345678", "jvchash");
		server = serve(0);
	}

	/** Serves target/webapp at /jvc on the port (0: any free one); the listeners set AppPath. */
	private static Server serve(int port) throws Exception {
		AppUtils.AppPath = null;
		Server s = new Server(new InetSocketAddress("127.0.0.1", port));
		s.setHandler(new WebAppContext(WEB.getPath(), "/jvc"));
		s.start();
		base = "http://127.0.0.1:" + ((NetworkConnector) s.getConnectors()[0]).getLocalPort() + "/jvc/";
		return s;
	}

	/** Serves a fresh copy of the web app at http://127.0.0.1:PORT/jvc/ (8080 by default), the database as it is. */
	public static void main(String[] args) throws Exception {
		copyWebapp();
		Server s = serve(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("jvc at " + base);
		s.join();
	}

	private static boolean copied;

	private static void copyWebapp() throws Exception {
		if (copied) return;
		copied = true;
		if (WEB.exists()) {
			try (Stream<Path> s = Files.walk(WEB.toPath())) {
				s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		Path from = new File("src/main/webapp").toPath();
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path to = WEB.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Writes the page WEB-INF/pages/name.page. */
	public static void page(String name, String cmds) throws Exception {
		File f = new File(WEB, "WEB-INF/pages/" + name + ".page");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), ("<page>" + cmds + "</page>").getBytes(StandardCharsets.UTF_8));
	}

	/** The text of a GET, or of a POST of body with the content type, whatever the status. */
	public static String http(String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) in.transferTo(out);
		return out.toString("UTF-8");
	}

	public static String get(String path) throws Exception {
		return http(path, null, null);
	}

	/** Waits up to seconds for the condition. */
	public static boolean waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(200)) {
			if (condition.call()) return true;
		}
		return condition.call();
	}
}
