package jvc.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jvc.module.JList;
import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.HtmlUtils;
import jvc.util.RequestUtils;
import jvc.util.ResponseUtils;
import jvc.util.UserUtils;
import jvc.util.VelocityUtils;
import jvc.util.db.MyDB;
import jvc.util.http.Upload;
import jvc.web.JvcHost;
import jvc.web.filter.SafeFilter;
import jvc.web.module.Json;

import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;

/** The helpers that work on a request or response, in Jetty behind SafeFilter as in the web app. */
public class WebUtilsTest {
	interface Handler {
		void serve(HttpServletRequest req, HttpServletResponse resp) throws Exception;
	}

	static volatile Handler handler;
	static final Map<String, byte[]> STATIC = new HashMap<String, byte[]>();
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		MyDB db = JvcHost.db();
		db.execute("INSERT INTO SM_OpcUser (userId, userName) VALUES ('u1', 'Ann')");
		db.execute("INSERT INTO SM_UserRole VALUES ('u1', 1), ('u1', 2)");
		db.execute("INSERT INTO SM_Privilege VALUES (1, 10), (2, 11), (2, 12), (3, 13)");
		db.execute("INSERT INTO SM_Module VALUES (10, 0, 'Sys', 'sys', '', 2), (11, 0, 'Shop', 'shop', '', 1), (12, 10, 'Users', 'users', '', 1),"
				+ " (13, 0, 'Hidden', 'hidden', '', 0), (14, 12, 'Roles', '', '', 0)");
		db.execute("INSERT INTO SM_Class VALUES (1, 'UserApi', 'users')");
		db.execute("INSERT INTO SM_Function VALUES (1, 1, 'login', '/user.page?cmd=login', 'signs in', 'a token')");
		db.execute("INSERT INTO SM_FunctionParam VALUES (1, 1, 'userId', 'string', 1, 'the user'), (2, 1, 'remember', 'int', 0, '')");
		db.close();
		Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.addFilter(SafeFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		ctx.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse resp) {
				try {
					byte[] b = STATIC.get(req.getRequestURI().substring(1));
					if (b != null) resp.getOutputStream().write(b);
					else if (req.getRequestURI().endsWith(".html")) resp.sendError(404);
					else handler.serve(req, resp);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}), "/*");
		server.setHandler(ctx);
		server.start();
		base = "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort() + "/";
		BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		for (String type : new String[] { "png", "jpg" }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, type, out);
			STATIC.put("pic." + type, out.toByteArray());
		}
	}

	static HttpURLConnection open(String path, String type, byte[] body, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		for (int i = 0; i < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		return c;
	}

	static String text(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Posts the form fields and, last, the file f. */
	static String upload(String fileName, byte[] file, String... fields) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			b.write(("--XX\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		b.write(("--XX\r\nContent-Disposition: form-data; name=\"f\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		b.write(file);
		b.write("\r\n--XX--\r\n".getBytes());
		return text(open("up", "multipart/form-data; boundary=XX", b.toByteArray()));
	}

	@Test
	public void uploadSavesUnderWebPathWithItsListsThumbnailsAndCap() throws Exception {
		handler = (req, resp) -> {
			Upload up = new Upload(req, "files");
			up.setUploadAllowedFilesList(up.getString("allow"));
			up.setUploadDeniedFilesList(up.getString("deny"));
			boolean ok = "all".equals(up.getString("mode")) ? up.uploadAll(10, 10) : up.upload("f");
			resp.setCharacterEncoding("UTF-8");
			resp.getWriter().print(ok + "|" + up.getString("title") + "|" + up.getString("f.filename") + "|" + up.getString("f.filesize"));
		};
		File files = new File(AppUtils.WebPath, "files");
		assertEquals("true|中文标题|报告.txt|5", upload("报告.txt", "hello".getBytes(), "title", "中文标题", "allow", "", "deny", ""));
		try (InputStream in = new java.io.FileInputStream(new File(files, "报告.txt"))) {
			assertEquals("hello", new String(in.readAllBytes()));
		}
		assertTrue(upload("a.class", "x".getBytes(), "allow", "", "deny", "").startsWith("false"));
		assertTrue(upload("a.exe", "x".getBytes(), "allow", "", "deny", "bat,exe").startsWith("false"));
		assertTrue(upload("b.txt", "x".getBytes(), "allow", "png,jpg", "deny", "").startsWith("false"));
		assertTrue(upload("c.PNG", STATIC.get("pic.png"), "allow", "png,jpg", "deny", "").startsWith("true"));
		assertFalse(new File(files, "a.class").exists() || new File(files, "a.exe").exists() || new File(files, "b.txt").exists());

		assertTrue(upload("big.png", STATIC.get("pic.png"), "allow", "", "deny", "", "mode", "all").startsWith("true"));
		BufferedImage thumb = ImageIO.read(new File(files, "big.png"));
		assertEquals(10 * 100 + 5, thumb.getWidth() * 100 + thumb.getHeight());

		AppUtils.Psys.setProperty("UploadTotalMaxFileSize", "100");
		try {
			assertEquals("false|null|null|null", upload("capped.txt", new byte[200], "allow", "", "deny", ""));
			assertFalse(new File(files, "capped.txt").exists());
		} finally {
			AppUtils.Psys.remove("UploadTotalMaxFileSize");
		}
	}

	@Test
	public void requestAndResponseUtilsReadTheRequestAndProxyAnImage() throws Exception {
		handler = (req, resp) -> {
			if (req.getParameter("img") != null) {
				ResponseUtils.getRemoteImage(resp, base + "pic.png");
				return;
			}
			resp.getWriter().print(RequestUtils.getInt(req, "n") + 1 + "|" + RequestUtils.getIp(req) + "|" + RequestUtils.getStringSafe(req, "id") + "|"
					+ RequestUtils.getStringSafe(req, "bad") + "|" + RequestUtils.getLanguage(req) + "|" + RequestUtils.getAddress(req) + "|"
					+ RequestUtils.checkParams(req, new String[] { "n", "id" }) + RequestUtils.checkParams(req, new String[] { "none" }) + "|"
					+ RequestUtils.toMap(req).get("id") + "|" + RequestUtils.isFirefox(req));
		};
		String port = base.substring(base.lastIndexOf(':') + 1, base.length() - 1);
		assertEquals("42|10.1.2.3|a.b@c||fr|http://127.0.0.1:" + port + "|truefalse|a.b@c|true",
				text(open("r?n=41&id=a.b@c&bad=a%20b", null, null, "x-forwarded-for", "10.1.2.3", "Accept-Language", "fr-FR", "User-Agent", "Firefox/100")));
		assertTrue(text(open("r?id=1", null, null)).startsWith("1|127.0.0.1|1|"));
		HttpURLConnection img = open("r?img=1", null, null);
		assertEquals("image/gif", img.getContentType());
		assertArrayEquals(STATIC.get("pic.png"), img.getInputStream().readAllBytes());
	}

	@Test
	public void userUtilsGivesMenusByPrivilegeAndLanguageAndLogs() throws Exception {
		Files.write(new File(AppUtils.AppPath, "config/language/fr.properties").toPath(), "system_menu_shop=Boutique\n".getBytes());
		handler = (req, resp) -> {
			req.getSession().setAttribute("userId", "u1");
			UserUtils.log(req, "opened", 1);
			JList menu = UserUtils.getModuleList(req, "u1", RequestUtils.getInt(req, "parent"));
			StringBuilder sb = new StringBuilder();
			while (menu.next()) sb.append(menu.getString("moduleName")).append(',');
			resp.setCharacterEncoding("UTF-8");
			resp.getWriter().print(sb);
		};
		assertEquals("Shop,Sys,", text(open("m?parent=0&moduleId=12", null, null, "Accept-Language", "zh-CN")));
		assertEquals("shop,sys,", text(open("m?parent=0", null, null, "Accept-Language", "en")));
		assertEquals("Boutique,Sys,", text(open("m?parent=0&moduleId=11", null, null, "Accept-Language", "fr")));
		assertTrue(new String(Files.readAllBytes(new File(AppUtils.AppPath, "config/language/fr.properties").toPath())).contains("system_menu_sys=Sys"));
		assertEquals("Users,", text(open("m?parent=10", null, null, "Accept-Language", "zh")));
		assertEquals("", text(open("m?parent=11", null, null)));
		assertNull(UserUtils.getModuleList("nobody", 0));

		assertEquals("Ann", UserUtils.getUserName("u1"));
		assertEquals(11, UserUtils.getModuleId("shop"));
		assertEquals(10, UserUtils.getTopModule(14));
		assertEquals(10, UserUtils.getTopModule(12));
		assertEquals(2, DBUtils.getInt("select count(*) from SM_WebLog where userId='u1' and logInfo='opened' and operateResult='1'"));
		JList near = UserUtils.getNearVisitModule("u1");
		assertEquals(1, near.size());
		assertTrue(near.next());
		assertEquals("Users|Sys", near.getString("moduleName") + "|" + near.getString("parentName"));
	}

	@Test
	public void genInterfaceDocRendersTheDocumentedFunctions() throws Exception {
		handler = (req, resp) -> VelocityUtils.genInterfaceDoc(resp);
		HttpURLConnection c = open("doc", null, null);
		String doc = text(c);
		assertTrue(c.getHeaderField("Content-Disposition").startsWith("attachment; filename="));
		assertTrue(doc, doc.contains("<h2>UserApi</h2>") && doc.contains("<h3>login</h3>") && doc.contains("URL: /user.page?cmd=login"));
		assertTrue(doc, doc.contains("<tr><td>userId</td><td>string</td><td>是</td><td>the user</td></tr>"));
		assertTrue(doc, doc.contains("<tr><td>remember</td><td>int</td><td>否</td><td></td></tr>") && doc.contains("返回: a token"));
	}

	@Test
	public void htmlUtilsDownloadsThePartOfAPageAndItsImages() throws Exception {
		STATIC.put("page.html", ("<html><body><div id=top>x</div><div id=main><p>Text</p><img src=\"" + base + "pic.jpg\"></div><div id=foot></div></body></html>").getBytes());
		File dir = new File(JvcHost.WEB, "down");
		Json info = new Json();
		assertTrue(HtmlUtils.downHtmlFile(base + "page.html", "<div id=none>,<div id=main>", "<div id=none>,<div id=foot>", dir.getPath(), "news", info));
		assertArrayEquals(STATIC.get("pic.jpg"), Files.readAllBytes(new File(dir, "news_1.jpg").toPath()));
		String html = new String(Files.readAllBytes(new File(dir, "news").toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<div id=main><p>Text</p><img src=\"news_1.jpg\"></div") && !html.contains("id=top"));
		assertEquals("{\"image\":\"news_1.jpg\"}", info.toString());
		assertFalse(HtmlUtils.downHtmlFile(base + "page.html", "<div id=none>", "<div id=foot>", dir.getPath(), "none", info));
		assertFalse(HtmlUtils.downHtmlFile(base + "missing.html", "<div id=main>", "<div id=foot>", dir.getPath(), "none", info));
	}
}
