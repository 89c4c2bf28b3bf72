package jvc.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jvc.util.AppUtils;
import jvc.util.db.MyDB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs a logic page as the task scheduler does (CommonTask), with the first-commit file actions. */
public class PageActionTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private ActionContent run(String cmd, ActionContent output) {
		ActionContent input = new ActionContent();
		input.setAllowAll(true);
		input.setSaveSession(false);
		input.setParam("jvcpagename", "notes/file");
		input.setParam("cmd", cmd);
		input.setParam("note", "hello");
		new PageAction().execute(input, output, new MyDB(false));
		return output;
	}

	@Test
	public void runsTheActionsOfTheCmdInOrder() throws Exception {
		AppUtils.AppPath = dir.getRoot().getPath();
		AppUtils.WebPath = AppUtils.AppPath;
		File outside = File.createTempFile("note", ".txt");
		outside.deleteOnExit();
		Files.write(outside.toPath(), "elsewhere".getBytes("UTF-8"));
		String out = new File(dir.getRoot(), "out.txt").getPath().replace('\\', '/');
		new File(dir.getRoot(), "pages/notes").mkdirs();
		Files.write(new File(dir.getRoot(), "pages/notes/file.page").toPath(), ("<page><cmd name=\"save\">"
				+ "<action class=\"jvc.web.action.file.SaveFileAction\"><file.name>" + out + "</file.name>"
				+ "<file.content eval=\"true\">note + ' world'</file.content><success>saved</success></action>"
				+ "<action class=\"jvc.web.action.file.ReadFileAction\"><file.name>" + out + "</file.name>"
				+ "<name>text</name><success>ok</success></action>"
				+ "<action class=\"jvc.web.action.file.ReadFileAction\"><condition eval=\"true\">note != 'hello'</condition>"
				+ "<file.name>" + dir.getRoot().getPath().replace('\\', '/') + "/pages/notes/file.page</file.name><name>text</name></action>"
				+ "<action class=\"jvc.web.action.file.ReadFileAction\"><file.name>" + out + ".none</file.name>"
				+ "<fault>!failed</fault></action>"
				+ "<action class=\"jvc.web.action.file.ReadFileAction\"><success>not reached</success></action>"
				+ "</cmd><cmd name=\"outside\"><action class=\"jvc.web.action.file.ReadFileAction\"><file.name>" + outside.getPath().replace('\\', '/')
				+ "</file.name><name>text</name><success>ok</success><fault>refused</fault></action></cmd></page>").getBytes("UTF-8"));

		ActionContent output = run("save", new ActionContent());
		assertEquals("hello world", output.getParam("text").trim());
		assertEquals("failed", output.getParam("returnview"));
		assertEquals("Can't Find File!", output.getParam("message"));

		output = run("outside", new ActionContent());
		assertEquals("refused", output.getParam("returnview"));
		assertEquals("", output.getParam("text"));

		output = run("none", new ActionContent());
		assertEquals("", output.getParam("returnview"));
		assertTrue(output.getParam("message").startsWith("no cmd none"));
	}
}
