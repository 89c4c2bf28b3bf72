package jvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jvc.module.JObject;
import jvc.util.db.MyDB;
import jvc.util.db.page.CustomPage;
import jvc.web.action.ActionContent;
import jvc.web.action.PageAction;
import jvc.web.error.Error500;
import jvc.web.module.JVCResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The actions run by PageAction, as the tasks run pages, against MariaDB. */
public class ActionsTest {
	/** A class a page names to compute a field of each row. */
	public static class Label {
		public String label(JObject row) {
			return row.getString("key").toUpperCase();
		}

		public String label(Map<?, ?> row) {
			return row.get("key") + "!";
		}
	}

	/** Inside the web folder, where the file actions keep to. */
	public TemporaryFolder dir;

	@Before
	public void schema() throws Exception {
		MyDB db = JvcHost.db();
		db.execute("INSERT INTO SM_Module (moduleId, parentModuleId, moduleName) VALUES (1, 0, 'Home'), (2, 1, 'Users'), (3, 1, 'Logs'), (4, 1, 'Tasks')");
		db.close();
		dir = new TemporaryFolder(JvcHost.WEB);
		dir.create();
	}

	@After
	public void removeFiles() {
		dir.delete();
	}

	private String path(String name) {
		return new File(dir.getRoot(), name).getPath().replace('\\', '/');
	}

	private ActionContent run(String page, String cmd) {
		ActionContent input = new ActionContent(), output = new ActionContent();
		input.setAllowAll(true);
		input.setSaveSession(false);
		input.setParam("jvcpagename", page);
		input.setParam("cmd", cmd);
		MyDB db = new MyDB(false);
		new PageAction().execute(input, output, db);
		db.close();
		return output;
	}

	private static Map<String, Map<String, Object>> rows(ActionContent output, String name) {
		Map<String, Map<String, Object>> rows = new HashMap<String, Map<String, Object>>();
		for (Map<String, Object> row : ((JVCResult) output.getParamObj(name)).getResult()) rows.put((String) row.get("key"), row);
		return rows;
	}

	@Test
	public void customHashActionsAddFieldsByClassCodeTableAndSql() throws Exception {
		Files.write(new File(dir.getRoot(), "p.properties").toPath(), "a=1\nb=2\nc=it's\n".getBytes());
		String read = "<action class=\"jvc.web.action.file.ReadPropertyAction\"><file.name>" + path("p.properties") + "</file.name><name>res</name><success>ok</success></action>";
		String modes = "<name>res</name><classname>jvc.web.ActionsTest$Label</classname><method>label</method><tofield>label</tofield><success>ok</success></action>"
				+ "<action class=\"CLASS\"><name>res</name><field>value</field><tofield>word</tofield><sql>1,one|2,two</sql><success>ok</success></action>"
				+ "<action class=\"CLASS\"><name>res</name><sql>select moduleName from SM_Module where parentModuleId=@value</sql><mode>mult</mode>";
		JvcHost.page("test/hash", "<cmd name=\"one\">" + read + ("<action class=\"CLASS\">" + modes).replace("CLASS", "jvc.web.action.CustomHashAction")
				+ "<success>ok</success></action></cmd><cmd name=\"two\">" + read + ("<action class=\"CLASS\">" + modes).replace("CLASS", "jvc.web.action.CustomHash2Action")
				+ "<hash.moduleId.in>2,4</hash.moduleId.in><hash.moduleName.ulike>use</hash.moduleName.ulike><success>done</success></action></cmd>");

		ActionContent output = run("test/hash", "one");
		assertEquals("ok", output.getParam("returnview"));
		Map<String, Map<String, Object>> rows = rows(output, "res");
		assertEquals("A", rows.get("a").get("label"));
		assertEquals("two", rows.get("b").get("word"));
		assertEquals("Users,Logs,Tasks", rows.get("a").get("modulename"));
		assertFalse(rows.get("b").containsKey("modulename"));

		output = run("test/hash", "two");
		assertEquals("done", output.getParam("returnview"));
		rows = rows(output, "res");
		assertEquals("a!", rows.get("a").get("label"));
		assertEquals("one", rows.get("a").get("word"));
		assertEquals("Users", rows.get("a").get("modulename"));
		assertTrue(((JVCResult) output.getParamObj("res")).ExsitsColumn("moduleName"));
	}

	@Test
	public void fileActionsReadHtmlMoveRenameAndKeepProperties() throws Exception {
		Files.write(new File(dir.getRoot(), "a.html").toPath(), "<html><title>T</title><body><p>Hi &amp; bye</p></body></html>".getBytes());
		new File(dir.getRoot(), "files/old").mkdirs();
		new File(dir.getRoot(), "files/box").mkdirs();
		String files = "<files.path>" + path("files") + "/" + "</files.path>";
		String prop = "<file.name>" + path("p.properties") + "</file.name>";
		JvcHost.page("test/files", "<cmd name=\"all\">"
				+ "<action class=\"jvc.web.action.file.ReadHtmlAction\"><file.name>" + path("a.html") + "</file.name><name>doc</name><success>ok</success></action>"
				+ "<action class=\"jvc.web.action.file.RenameFileAction\">" + files + "<files.curpath>old</files.curpath><dir.name>new</dir.name><dir.info>about</dir.info><success>ok</success></action>"
				+ "<action class=\"jvc.web.action.file.MoveDirAction\">" + files + "<file.source>new</file.source><file.target>box</file.target><success>ok</success></action>"
				+ "<action class=\"jvc.web.action.file.WritePropertyAction\">" + prop + "<prop.key>k1</prop.key><prop.value>v1</prop.value><success>ok</success></action>"
				+ "<action class=\"jvc.web.action.file.WritePropertyAction\">" + prop + "<prop.key>k2</prop.key><prop.value>v2</prop.value><success>ok</success></action>"
				+ "<action class=\"jvc.web.action.file.WritePropertyAction\">" + prop + "<prop.key>k3</prop.key><prop.value>v3</prop.value><success>ok</success></action>"
				+ "<action class=\"jvc.web.action.file.ReadPropertyAction\">" + prop + "<prop.key>k2</prop.key><name>one</name><success>ok</success></action>"
				+ "<action class=\"jvc.web.action.file.ReadPropertyAction\">" + prop + "<prop.sortkey>desc</prop.sortkey><recordsperpage>2</recordsperpage>"
				+ "<list.curpage>2</list.curpage><name>list</name><success>read</success></action></cmd>");

		ActionContent output = run("test/files", "all");
		assertEquals("read", output.getParam("returnview"));
		assertEquals("T", output.getParam("doc.title"));
		assertEquals("Hi & bye", output.getParam("doc.body"));
		assertEquals("about", new String(Files.readAllBytes(new File(dir.getRoot(), "files/box/new/dir.info").toPath())).trim());
		assertEquals("box/new", output.getParam("Message"));
		Properties p = new Properties();
		p.load(new FileInputStream(new File(dir.getRoot(), "p.properties")));
		assertEquals("v3", p.getProperty("k3"));
		assertEquals("v2", output.getParam("one"));
		assertEquals("k1", ((JVCResult) output.getParamObj("list")).getResult().get(0).get("key"));
		CustomPage page = (CustomPage) output.getParamObj("list.page");
		assertEquals(2, page.getTotalPageCount());
		assertEquals("test/files.page?cmd=all", page.getPageUrl());
	}

	@Test
	public void error500KeepsTheLastTenErrors() {
		int size = Error500.SIZE;
		for (int i = 0; i < 12; i++) Error500.add(new IllegalStateException("boom" + i));
		assertEquals(10, Error500.LIST.size());
		assertEquals(size + 12, Error500.SIZE);
		String last = null;
		for (Error500 e : Error500.LIST) last = e.getMessage();
		assertTrue(last.startsWith("message=boom11\r\njvc.web.ActionsTest.error500KeepsTheLastTenErrors("));
	}
}
