package jvc.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.queue.BaseTask;
import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.DoubleUtils;
import jvc.util.ExeUtils;
import jvc.util.FloatUtils;
import jvc.util.HtmlUtils;
import jvc.util.ImageUtils;
import jvc.util.JsonUtils;
import jvc.util.LanguageUtils;
import jvc.util.QueueUtils;
import jvc.util.ReflectUtils;
import jvc.util.SpellUtils;
import jvc.util.SysUtils;
import jvc.util.cache.TranslateCachePool;
import jvc.util.db.Insert;
import jvc.web.JvcHost;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/** The static helpers jvc's pages and code call. */
public class UtilsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void webapp() throws Exception {
		JvcHost.db().close();
	}

	private File file(String name) {
		return new File(dir.getRoot(), name);
	}

	private static String qr(BufferedImage image) throws Exception {
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)))).getText();
	}

	@Test
	public void imageUtilsZoomsDrawsThumbnailsEncodesAndMakesQRCodes() throws Exception {
		BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = red.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 40, 20);
		File src = file("a.png");
		ImageIO.write(red, "png", src);

		ImageUtils.zoom(src.getPath(), file("zoom.png").getPath(), "20*10");
		assertEquals(20, ImageIO.read(file("zoom.png")).getWidth());
		ImageUtils.drawString(src.getPath(), file("text.png").getPath(), new Font(Font.SANS_SERIF, Font.BOLD, 18), Color.WHITE, "HH", "0,0");
		BufferedImage text = ImageIO.read(file("text.png"));
		boolean white = false;
		for (int x = 0; x < 20; x++) white |= text.getRGB(x, 8) == Color.WHITE.getRGB();
		assertTrue(white);
		ImageUtils.createThumbnail(src.getPath(), file("thumb.jpg").getPath(), 10, 10);
		BufferedImage thumb = ImageIO.read(file("thumb.jpg"));
		assertEquals(10 * 100 + 5, thumb.getWidth() * 100 + thumb.getHeight());

		ImageUtils.toImageFromBase64(ImageUtils.getImageBase64(src.getPath()), file("copy/a.png").getPath());
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(file("copy/a.png").toPath()));

		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageUtils.createQRCode("http://127.0.0.1/q?id=1", "caption", 120, 120, gif);
		BufferedImage code = ImageIO.read(new ByteArrayInputStream(gif.toByteArray()));
		assertEquals(140, code.getHeight());
		assertEquals("http://127.0.0.1/q?id=1", qr(code));
		assertEquals("中文", qr(ImageUtils.createQRCode("中文", 100, 100)));

		assertArrayEquals(new int[] { 100, 50 }, ImageUtils.getZoomSize(400, 200, 100, 100, 0));
		assertArrayEquals(new int[] { 50, 20 }, ImageUtils.getZoomSize(50, 20, 100, 100, 0));
		assertArrayEquals(new int[] { 100, 40 }, ImageUtils.getZoomSize(50, 20, 100, 100, 1));
		assertArrayEquals(new int[] { 100, 100 }, ImageUtils.getZoomSize(50, 20, 100, 100, 2));
		assertArrayEquals(new int[] { 0, 0 }, ImageUtils.getZoomSize(50, 20, 0, 100, 0));
	}

	@Test
	public void htmlUtilsConvertsUbbEscapesSplitsUrlsAndCompresses() throws Exception {
		assertEquals("<b>bold</b> <i>i</i><br><a href=\"http://a.cn\">http://a.cn</a> <a href=\"http://b.cn\">b</a> <font color=\"red\">r</font> &lt;x&gt;",
				HtmlUtils.convertUBB("[b]bold[/b] [i]i[/i]\n[url]http://a.cn[/url] [url=http://b.cn]b[/url] [color=red]r[/color] <x>"));
		assertEquals("<a href=\"http://a.cn\">http://a.cn</a> <a href=\"http://b.cn\">http://b.cn</a>", HtmlUtils.convertUBB("[url]http://a.cn[/url] [url]http://b.cn[/url]"));
		assertEquals("", HtmlUtils.convertUBB(null));
		assertEquals("&lt;a href=&#39;x&#39;&gt;&quot;&amp;&quot;&lt;/a&gt;&#92; &nbsp; &nbsp; &nbsp;z<br>q", HtmlUtils.escapeHTMLTag(" <a href='x'>\"&\"</a>\\  \tz\r\nq "));
		assertEquals("http://a/b", HtmlUtils.TrimParamsOfUrl("http://a/b?x=1"));
		assertEquals("{x=1, y=}", HtmlUtils.GetTrimParamsOfUrl("http://a/b?x=1&y=&z").toString());
		assertEquals("<html><body><p>a b</p><pre>  x\n  y</pre><script>\nvar a = 1;\nvar b;\n</script></body></html>",
				HtmlUtils.compress("<html>\n  <!-- c -->\n <body>\n  <p>a   b</p>\n  <pre>  x\n  y</pre>\n<script>\n   var a = 1;\n\n\n   var b;\n</script></body></html>"));
	}

	@Test
	public void languageAndSpellReadTheirPropertyFiles() throws Exception {
		File page = new File(AppUtils.AppPath, "config/language/page.properties");
		TranslateCachePool.putObject("page", null);
		assertEquals("下一页", LanguageUtils.get("page", "NextPage", "next"));
		assertEquals("more", LanguageUtils.get("page", "Go To", "more"));
		assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.ISO_8859_1).contains("Go_To=more"));
		assertEquals("d", LanguageUtils.get("xx", "k", "d"));
		assertFalse(new File(AppUtils.AppPath, "config/language/xx.properties").exists());
		assertEquals("d", LanguageUtils.get("../py", "\u6df1", "d"));

		assertEquals("szs", SpellUtils.getFirstSpell("深圳市"));
		assertEquals("zhongwen, lv A1", SpellUtils.getFullSpell("中文, 绿 A1"));
		assertNull(SpellUtils.getFullSpell(null));
	}

	@Test
	public void moneyFormatsAndMapDistance() {
		assertEquals("1,234.57", DoubleUtils.formatToMoney(1234.567));
		assertEquals("0.00", DoubleUtils.formatToMoney(""));
		assertEquals("abc", DoubleUtils.formatToMoney("abc"));
		assertEquals(1234.5, DoubleUtils.strToDouble("1,234.5"), 0);
		assertEquals(7, DoubleUtils.strToDouble("x", 7), 0);
		assertEquals("1.5", DoubleUtils.formatToNoZero(1.50));
		assertEquals("1,235", DoubleUtils.formatToInt(1234.6));
		assertEquals("12.5%", DoubleUtils.format("0.125", "0.0%"));
		assertEquals("", DoubleUtils.format("", "0.0"));
		assertEquals(111.32, DoubleUtils.getMapDistance(0, 0, 0, 1), 0.01);
		assertEquals(0, DoubleUtils.getMapDistance(22.5, 114, 22.5, 114), 0);
		assertEquals("12.50", FloatUtils.formatToMoney("12.5"));
		assertEquals(1f, FloatUtils.strToFloat("x", 1f), 0);
		assertEquals("2.5", FloatUtils.formatToNoZero(2.50f));
	}

	@Test
	public void exeUtilsRunsCommandsAndSysUtilsTailsTheLog() throws Exception {
		assertEquals("hi\r\n", ExeUtils.getCmdOut("echo hi"));
		dir.newFile("a");
		dir.newFile("b");
		assertEquals("b", ExeUtils.getCmdOutLastLine("ls -1 " + dir.getRoot()));
		assertEquals("", ExeUtils.getCmdOut("no-such-command-jvc"));
		ExeUtils.shell("touch " + file("touched"));
		assertTrue(JvcHost.waitFor(5, () -> file("touched").exists()));

		File logs = new File(dir.newFolder("tomcat"), "logs");
		logs.mkdirs();
		Files.write(new File(logs, "catalina.out").toPath(), "l1\nl2\nl3\nl4\n".getBytes());
		SysUtils.setPath(new File(logs.getParentFile(), "bin").getPath());
		assertEquals(List.of("l3", "l4"), SysUtils.getLogs(2));
		assertEquals(List.of("l1", "l2"), SysUtils.getLogs(2, 2));
	}

	@Test
	public void reflectUtilsLoadsMakesAndCalls() {
		assertSame(StringBuilder.class, ReflectUtils.forName("java.lang.StringBuilder"));
		assertNull(ReflectUtils.forName("no.Such"));
		Object sb = ReflectUtils.newInstance(StringBuilder.class, new Class<?>[] { String.class }, new Object[] { "ab" });
		ReflectUtils.invoke(sb, "append", new Class<?>[] { String.class }, new Object[] { "c" });
		assertEquals("cba", ReflectUtils.invoke(sb, "reverse").toString());
		assertNull(ReflectUtils.invoke(sb, "none"));
		assertNull(ReflectUtils.newInstance(List.class));
		assertTrue(ReflectUtils.isAbstract(AbstractList.class) && ReflectUtils.isInterface(List.class) && !ReflectUtils.isInterface(AbstractList.class));
	}

	@Test
	public void queueUtilsRunsElevenAtOnceAndQueuesTheRest() throws Exception {
		assertTrue(JvcHost.waitFor(5, () -> QueueUtils.getUsedCount() == 0));
		CountDownLatch gate = new CountDownLatch(1);
		AtomicInteger done = new AtomicInteger();
		for (int i = 0; i < 15; i++) {
			QueueUtils.add((BaseTask) () -> {
				try {
					gate.await();
				} catch (InterruptedException e) {
					return;
				}
				done.incrementAndGet();
			});
		}
		assertEquals(11, QueueUtils.getUsedCount());
		assertEquals(4, QueueUtils.getQueueSize());
		gate.countDown();
		assertTrue(JvcHost.waitFor(5, () -> done.get() == 15 && QueueUtils.getUsedCount() == 0));

		Insert insert = new Insert("SM_WebLog");
		insert.setValue("userId", "queued");
		insert.setValue("moduleId", 3);
		QueueUtils.add(insert);
		assertTrue(JvcHost.waitFor(5, () -> DBUtils.getInt("select moduleId from SM_WebLog where userId='queued'") == 3));
	}

	@Test
	public void jsonUtilsWrapsCodesMessagesAndRows() {
		assertEquals("{\"code\":\"1\",\"message\":\"ok\"}", JsonUtils.toJson("1", "ok"));
		assertEquals("cb({\"code\":\"1\",\"message\":\"ok\"})", JsonUtils.toJson("1", "ok", "cb"));
		JObject row = new JObject();
		row.put("name", "a");
		assertEquals("a", new JSONObject(JsonUtils.toJson("0", row)).getJSONObject("data").getString("name"));
		JList rows = new JList();
		rows.addJObject(row);
		String reply = JsonUtils.toJson("0", "rows", rows, "cb");
		assertEquals("a", new JSONObject(reply.substring(3, reply.length() - 1)).getJSONArray("rows").getJSONObject(0).getString("name"));
	}
}
