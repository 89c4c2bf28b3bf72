package jvc.web;

import static jvc.web.JvcHost.base;
import static jvc.web.JvcHost.get;
import static jvc.web.JvcHost.http;
import static jvc.web.JvcHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import jvc.module.JObject;
import jvc.queue.Counter;
import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.NetUtils;
import jvc.web.listener.OnlineCollectListener;
import jvc.web.listener.Proxy843;
import jvc.web.listener.SynDataClientTask;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs in the web app, served by Jetty, against MariaDB. */
public class JvcWebTest {
	@BeforeClass
	public static void start() throws Exception {
		JvcHost.start("INSERT INTO SM_WebLog (logId, operateTime, userId) VALUES (1, '2000-01-01', 'u1'),"
				+ " (2, now() - interval 10 day, 'guest'), (3, now() - interval 10 day, 'u1')");
	}

	private static JSONObject json(String reply) {
		return new JSONObject(reply.substring(reply.indexOf('=') + 1));
	}

	private static String multipart(String page, String fileName, String... fields) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			b.append("--XX\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
		}
		b.append("--XX\r\nContent-Disposition: form-data; name=\"f\"; filename=\"" + fileName + "\"\r\n\r\nbody\r\n--XX--\r\n");
		return http(page, "multipart/form-data; boundary=XX", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void safeFilterRejectsInjectionsAndPassesCleanRequests() throws Exception {
		assertEquals("not safe param", get("demo.page?cmd=test&q=" + URLEncoder.encode("1 union select pass from t where 1", "UTF-8")));
		assertEquals("not safe param", get("demo.page?cmd=test&q=" + URLEncoder.encode("<SCRIPT>x</script>", "UTF-8")));
		assertEquals("@json", json(get("demo.page?cmd=test&q=" + URLEncoder.encode("select name where", "UTF-8"))).getString("returnview"));
		assertEquals("@json", json(get("demo.page?cmd=test&q=" + URLEncoder.encode("Please select a colour for the user", "UTF-8"))).getString("returnview"));
		assertTrue(get("demo.page?cmd=test&callback=cb").startsWith("cb({"));
		assertEquals("not safe upload", multipart("demo.page?cmd=test", "x.JSP"));

		JvcHost.page("test/save", "<cmd name=\"save\"><action class=\"jvc.web.action.file.SaveFileAction\"><success>@json</success></action></cmd>");
		File saved = new File(JvcHost.WEB, "saved.txt");
		multipart("test/save.page", "note.txt", "cmd", "save", "file.name", saved.getAbsolutePath(), "file.content", "from the form");
		assertEquals("from the form", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).trim());
	}

	@Test
	public void tasksOfTaskXmlRunOnTheirTimers() throws Exception {
		assertTrue(waitFor(15, () -> !DBUtils.exists("select * from SM_WebLog where logId in (1, 2)")));
		assertTrue(DBUtils.exists("select * from SM_WebLog where logId=3"));
	}

	@Test
	public void delActionDeletesByKeysAndLater() throws Exception {
		DBUtils.execute("INSERT INTO SM_WebLog (logId, operateTime, userId) VALUES (10, now(), 'd'), (11, now(), 'd'), (12, now(), 'd'), (13, now(), 'd')");
		assertEquals(1, json(get("sm/weblog.page?cmd=del&key.logId=10")).getInt("returnvalue"));
		assertEquals(2, json(get("sm/weblog.page?cmd=del&mkey.logId=11&mkey.logId=12&key.userId=d")).getInt("returnvalue"));
		assertEquals(-1, json(get("sm/weblog.page?cmd=del")).getInt("code"));
		get("sm/weblog.page?cmd=delasyn&key.logId.morethan.int=13");
		assertTrue(waitFor(5, () -> DBUtils.getInt("select count(*) from SM_WebLog where userId='d'") == 0));
	}

	@Test
	public void onlineCollectStoresCountsAndMailsBelowAlertCount() throws Exception {
		assertEquals(0, DBUtils.getInt("select count(*) from OnlineCollectConfig", -1));
		Files.write(new File(JvcHost.WEB, "online.txt").toPath(), "3".getBytes());
		DBUtils.execute("INSERT INTO OnlineCollectConfig VALUES (1, ?, now() + interval 2 second, 1, 1, NULL, 'web', 5)",
				new Object[] { base + "online.txt" });
		OnlineCollectListener.reset();
		assertTrue(waitFor(10, () -> DBUtils.getInt("select OnlineCount from OnlineCollect where collectID=1") == 3));
		assertTrue(JvcHost.mail.waitForIncomingEmail(5000, 1));
		MimeMessage m = JvcHost.mail.getReceivedMessages()[0];
		assertEquals("warning:web3.0", m.getSubject());
		assertEquals("admin@localhost", m.getAllRecipients()[0].toString());
		assertTrue(waitFor(5, () -> DBUtils.exists("select * from OnlineCollectConfig where lastTime is not null")));
	}

	@Test
	public void synDataUploadsLocalRowsAndDownloadsOthers() throws Exception {
		Map<String, String> other = new HashMap<String, String>();
		other.put("tableName", "Member");
		other.put("tableKey", "memberId");
		other.put("clientId", "client2");
		other.put("data", "{\"memberid\":\"2\",\"membername\":\"Bob\",\"isuploadedtoserver\":\"2024-01-01 00:00:00\"}");
		assertEquals(1, new JSONObject(NetUtils.queryDataServerDes(AppUtils.getString("SynData_Server"), other, "jvchash", "jvcsync1", "12345678")).getInt("code"));
		DBUtils.execute("INSERT INTO Member (memberId, memberName, isUploadedToServer) VALUES (1, 'Ann', now())");

		new SynDataClientTask().run();
		assertTrue(DBUtils.exists("select * from Member where isUploadedToServer is null and memberId in (1, 2)"));
		JObject ann = DBUtils.getJObject("select * from Member where memberId=1");
		assertEquals("client1", ann.getString("fromClientId"));
		assertTrue(ann.getLong("incrementsRowId") > 1);
		assertEquals("Ann", JvcHost.sync.tables.get("Member").get(1).getString("membername"));
		JObject bob = DBUtils.getJObject("select * from Member where memberId=2");
		assertEquals("Bob", bob.getString("memberName"));
		assertEquals("client2", bob.getString("fromClientId"));
		assertEquals(1, DBUtils.getInt("select lastRowId from Synchroscope where tableName='Member'"));
	}

	@Test
	public void proxy843AnswersThePolicyRequest() throws Exception {
		try (Socket s = new Socket("127.0.0.1", AppUtils.getPropertyInt("jvc.SecurityXMLServer.port"))) {
			OutputStream out = s.getOutputStream();
			out.write("<policy-file-request/>\0".getBytes());
			out.flush();
			InputStream in = s.getInputStream();
			StringBuilder b = new StringBuilder();
			for (int c; (c = in.read()) > 0;) b.append((char) c);
			assertTrue(b.toString().contains("<allow-access-from domain=\"*\" to-ports=\"*\"/>"));
		}
	}

	@Test(timeout = 20000)
	public void proxy843LetsTheAppStartWhileItsPortIsTakenAndFreesItAtStop() throws Exception {
		Proxy843 taken = new Proxy843();
		taken.contextInitialized(null);
		taken.contextDestroyed(null);
		String port = AppUtils.getProperty("jvc.SecurityXMLServer.port");
		ServerSocket probe = new ServerSocket(0);
		int free = probe.getLocalPort();
		probe.close();
		AppUtils.Psys.setProperty("jvc.SecurityXMLServer.port", "" + free);
		try {
			Proxy843 proxy = new Proxy843();
			proxy.contextInitialized(null);
			assertTrue(waitFor(5, () -> {
				try (Socket s = new Socket("127.0.0.1", free)) {
					return true;
				} catch (IOException e) {
					return false;
				}
			}));
			proxy.contextDestroyed(null);
			new ServerSocket(free, 50, InetAddress.getByName("127.0.0.1")).close();
		} finally {
			AppUtils.Psys.setProperty("jvc.SecurityXMLServer.port", port);
		}
	}

	@Test
	public void pageListenerCountsJspRequests() throws Exception {
		get("none.jsp");
		get("demo.page?cmd=test");
		assertTrue(waitFor(5, () -> Counter.MAP.containsKey("/jvc/none.jsp") && Counter.MAP.get("/jvc/none.jsp").getCount() == 0));
		assertFalse(Counter.MAP.containsKey("/jvc/demo.page"));
	}
}
