package jvc.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jvc.util.DBUtils;
import jvc.util.VelocityUtils;
import jvc.util.db.MyDB;
import jvc.web.JvcHost;
import jvc.web.action.ActionContent;
import jvc.web.action.PageAction;

import org.junit.Test;

/** Code generation from a project description with the templates shipped in WEB-INF/templates. */
public class VelocityTest {
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(JvcHost.WEB, path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void genFromXmlWritesPagesSqlAndJspsThatRun() throws Exception {
		JvcHost.db().close();
		write(new File(JvcHost.WEB, "WEB-INF/templates/shop.txt"), "<project><table name=\"Book\" caption=\"Books\">"
				+ "<field name=\"bookId\" type=\"int\" key=\"true\" caption=\"Id\"/><field name=\"title\" type=\"varchar(50)\" caption=\"Title\"/>"
				+ "<list_fields><field name=\"title\" caption=\"Title\"/></list_fields></table>"
				+ "<table name=\"Shelf\" caption=\"Shelves\"><field name=\"shelfId\" type=\"int\" key=\"true\"/><field name=\"room\" type=\"int\" key=\"true\"/></table></project>");
		write(new File(JvcHost.WEB, "WEB-INF/templates/table/shop.page"), "<page><!-- $project: #foreach($t in $tables)$t.name #end--></page>");
		VelocityUtils.GenFromXml("shop");

		assertEquals("<page><!-- shop: Book Shelf --></page>", read("WEB-INF/pages/shop/shop.page"));
		assertTrue(read("shop/data/index.jsp").contains("<li><a href=\"book_list.jsp\">Books</a></li>\n<li><a href=\"shelf_list.jsp\">Shelves</a></li>"));
		String list = read("shop/data/book_list.jsp");
		assertTrue(list, list.contains("<tr><th>Title</th><th></th></tr>") && list.contains("DBUtils.getJList(\"select * from Book\")"));
		assertTrue(read("shop/data/shelf_list.jsp").contains("<tr><th></th><th></th><th></th></tr>"));
		String edit = read("shop/data/shelf_edit.jsp");
		assertTrue(edit, edit.contains("name=\"key.shelfId\"") && edit.contains("name=\"key.room\"") && edit.contains("where shelfId=? and room=?"));
		assertTrue(read("shop/data/book_edit.jsp").contains("name=\"module.title\""));

		DBUtils.execute("DROP TABLE IF EXISTS Book, Shelf");
		new MyDB(false).excuteFile(new File(JvcHost.WEB, "WEB-INF/db/shop.sql").getPath());
		DBUtils.execute("INSERT INTO Book VALUES (1, 'a'), (2, 'b')");
		DBUtils.execute("INSERT INTO Shelf VALUES (1, 1), (1, 2)");
		for (String[] del : new String[][] { { "del_book", "key.bookId", "1" }, { "del_shelf", "key.room", "2" } }) {
			ActionContent input = new ActionContent(), output = new ActionContent();
			input.setAllowAll(true);
			input.setParam("jvcpagename", "shop/data");
			input.setParam("cmd", del[0]);
			input.setParam(del[1], del[2]);
			assertEquals("@json", new PageAction().execute(input, output, new MyDB(false)));
		}
		assertEquals("2", DBUtils.getString("select group_concat(bookId) from Book"));
		assertEquals("1", DBUtils.getString("select group_concat(room) from Shelf"));
	}
}
