package jvc.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.DBUtils;
import jvc.util.ExcelUtils;
import jvc.util.PDFUtils;
import jvc.util.report.ExcelTemplatePoi;
import jvc.util.report.ExcelTemplatePoi2;
import jvc.util.report.ImportCheck;
import jvc.util.report.ImportPoi;
import jvc.util.report.WordPoi;
import jvc.web.JvcHost;
import jvc.web.action.ActionContent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The report jobs: Excel templates and import, Word fill, PDF conversions, and Aspose's refusal. */
public class ReportsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void webapp() throws Exception {
		JvcHost.db().close();
	}

	private File file(String name) {
		return new File(dir.getRoot(), name);
	}

	private static File save(Workbook wb, File f) throws Exception {
		try (OutputStream out = new FileOutputStream(f)) {
			wb.write(out);
		}
		return f;
	}

	private static Workbook sheet(Workbook wb, String... rows) {
		Sheet s = wb.createSheet("s");
		for (int r = 0; r < rows.length; r++) {
			String[] cells = rows[r].split("\\|");
			Row row = rows[r].isEmpty() ? null : s.createRow(r);
			for (int c = 0; row != null && c < cells.length; c++) {
				if (cells[c].matches("\\d+")) row.createCell(c).setCellValue(Integer.parseInt(cells[c]));
				else if (!cells[c].isEmpty()) row.createCell(c).setCellValue(cells[c]);
			}
		}
		return wb;
	}

	private static String cell(Sheet s, int r, int c) {
		Row row = s.getRow(r);
		return row == null || row.getCell(c) == null ? "" : new DataFormatter().formatCellValue(row.getCell(c));
	}

	@Test
	public void excelTemplatesFillParamsExpressionsListsAndCopiedSheets() throws Exception {
		ActionContent input = new ActionContent();
		input.setParam("title", "Report");
		input.setParam("code", "007");
		JList items = new JList();
		for (String s : new String[] { "a:1", "b:2", "c:3" }) {
			JObject o = new JObject();
			o.put("name", s.split(":")[0]);
			o.put("qty", s.split(":")[1]);
			items.addJObject(o);
		}
		input.setParam("items", items);
		JList pairs = new JList();
		for (String v : new String[] { "p", "q" }) {
			JObject o = new JObject();
			o.put("v", v);
			pairs.addJObject(o);
		}
		input.setParam("pairs", pairs);
		String[] template = { "$$title|$$#1+2|$$code", "$$items.name|$$#items.qty*2", "$$pairs.none.2", "$$pairs.v", "$$none.x.1", "end|$$none.y" };
		for (ExcelTemplatePoi t : new ExcelTemplatePoi[] { new ExcelTemplatePoi(), new ExcelTemplatePoi2() }) {
			boolean xlsx = t instanceof ExcelTemplatePoi2;
			File out = file(xlsx ? "out.xlsx" : "out.xls");
			Workbook tw = sheet(xlsx ? new XSSFWorkbook() : new HSSFWorkbook(), template);
			if (xlsx) tw.getSheetAt(0).getRow(1).createCell(2).setCellValue(true);
			t.setInputFile(save(tw, file(xlsx ? "t.xlsx" : "t.xls")).getPath());
			t.setOutputSream(new FileOutputStream(out));
			t.setInput(input);
			t.addSheet("copy");
			t.write();
			t.close();
			try (Workbook wb = WorkbookFactory.create(out)) {
				Sheet s = wb.getSheetAt(0);
				assertEquals("Report", cell(s, 0, 0));
				assertEquals("3", cell(s, 0, 1));
				assertEquals("007", cell(s, 0, 2));
				for (int i = 0; i < 3; i++) {
					assertEquals("abc".substring(i, i + 1), cell(s, 1 + i, 0));
					assertEquals(String.valueOf(2 * (i + 1)), cell(s, 1 + i, 1));
				}
				assertEquals("|p||q|", cell(s, 4, 0) + "|" + cell(s, 5, 0) + "|" + cell(s, 6, 0) + "|" + cell(s, 7, 0) + "|" + cell(s, 8, 0));
				assertEquals("end", cell(s, 9, 0));
				assertEquals("", cell(s, 9, 1));
				if (xlsx) assertEquals("TRUE", cell(s, 3, 2));
				assertEquals("Report", cell(wb.getSheet("copy"), 0, 0));
				assertEquals("a", cell(wb.getSheet("copy"), 1, 0));
				assertEquals("c", cell(wb.getSheet("copy"), 3, 0));
			}
		}
	}

	/** Imports every row but Bob's. */
	public static class NoBob implements ImportCheck {
		public boolean check(ActionContent input, Map<String, String> row) {
			return !"Bob".equals(row.get("A"));
		}
	}

	@Test
	public void importPoiInsertsTheRowsTheCheckPassesWithTheColumnExpressions() throws Exception {
		DBUtils.execute("DROP TABLE IF EXISTS ImportLib");
		DBUtils.execute("CREATE TABLE ImportLib (id int PRIMARY KEY, name varchar(20), phone varchar(20), day datetime)");
		Workbook wb = sheet(new HSSFWorkbook(), "name|phone|id|day", "Ann|138a|1|2020-01-02 10:00:00", "Bob|139b|2", "", "Cy||3|2020-01-03");
		wb.getSheetAt(0).createRow(3).createCell(1);
		File xls = save(wb, file("in.xls"));
		ActionContent input = new ActionContent();
		input.setParam("checkClass", NoBob.class.getName());
		assertEquals(2, ImportPoi.importFromFile(xls.getPath(), "ImportLib", "id=C+100;name=A;phone=B;day=D", 1, input));
		assertEquals(2, DBUtils.getInt("select count(*) from ImportLib where id=101 and name='Ann' and phone='138a' and day='2020-01-02 10:00'"
				+ " or id=103 and name='Cy' and day='2020-01-03'"));
		assertEquals("", DBUtils.getString("select phone from ImportLib where id=103"));

		try (FileInputStream in = new FileInputStream(xls)) {
			assertEquals(3, ImportPoi.importFromStream(in, "ImportLib", "id=C+200;name=A.toUpperCase();phone=C/2", 1));
		}
		assertEquals("BOB", DBUtils.getString("select name from ImportLib where id=202"));
		assertEquals("1.5", DBUtils.getString("select phone from ImportLib where id=203"));
		assertEquals(0, ImportPoi.importFromFile(file("none.xls").getPath(), "ImportLib", "id=C", 1, input));
		assertEquals(0, ImportPoi.importFromFile(xls.getPath(), "ImportLib", "id=C+100", 1, input));
	}

	private static File docx(File f, String... paragraphs) throws Exception {
		try (XWPFDocument d = new XWPFDocument(); OutputStream out = new FileOutputStream(f)) {
			for (String p : paragraphs) {
				if (p.startsWith("table:")) d.createTable().getRow(0).getCell(0).setText(p.substring(6));
				else d.createParagraph().createRun().setText(p);
			}
			d.write(out);
		}
		return f;
	}

	@Test
	public void wordPoiReplacesTextAndInsertsSubDocumentsAndFiles() throws Exception {
		WordPoi word = new WordPoi();
		assertTrue(word.open(docx(file("main.docx"), "Dear #NAME#,", "table:to #name#", "[LIST]", "[FILE]", "Bye").getPath()));
		assertTrue(word.replace(Collections.singletonMap("#name#", (Object) "Ann")));
		JList rows = new JList();
		for (String s : new String[] { "a", "b" }) {
			JObject o = new JObject();
			o.put("#item#", s);
			rows.addJObject(o);
		}
		assertTrue(word.replace("[list]", docx(file("sub.docx"), "Item #item#").getPath(), rows));
		assertTrue(word.replaceFile("[FILE]", docx(file("other.docx"), "table:cell1", "tail text").getPath()));
		assertFalse(word.replaceFile("[NONE]", file("other.docx").getPath()));
		try (OutputStream out = new FileOutputStream(file("out.docx"))) {
			assertTrue(word.write(out));
		}
		String text = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(file("out.docx")))).getText();
		assertTrue(text, text.contains("Dear Ann,") && text.contains("to Ann"));
		assertTrue(text, text.indexOf("Item a") < text.indexOf("Item b") && text.indexOf("Item b") < text.indexOf("cell1"));
		assertTrue(text, text.indexOf("cell1") < text.indexOf("tail text") && text.indexOf("tail text") < text.indexOf("Bye"));
		assertFalse(text, text.contains("[LIST]") || text.contains("[FILE]") || text.contains("加粗的内容"));
	}

	private static String pdfText(File f) throws Exception {
		try (PDDocument d = PDDocument.load(f)) {
			return new PDFTextStripper().getText(d);
		}
	}

	@Test
	public void pdfUtilsRendersHtmlAndSheetsAndPagesToImages() throws Exception {
		File html = file("a.html");
		Files.write(html.toPath(), "<html><body style=\"font-family: 'AR PL SungtiL GB'\"><p>Hello 中文报表</p></body></html>".getBytes(StandardCharsets.UTF_8));
		PDFUtils.html2Pdf(html.getPath(), file("a.pdf").getPath());
		assertTrue(pdfText(file("a.pdf")).contains("Hello 中文报表"));

		PDFUtils.xls2pdf(save(sheet(new HSSFWorkbook(), "name|qty", "pen|3"), file("b.xls")).getPath(), file("b.pdf").getPath());
		String text = pdfText(file("b.pdf"));
		assertTrue(text, text.contains("name") && text.contains("pen") && text.contains("3.0"));

		PDFUtils.pdf2Image(file("b.pdf").getPath(), file("b.png").getPath());
		assertNotNull(ImageIO.read(file("b.png")));
		PDFUtils.pdf2Image(file("none.pdf").getPath(), file("none.png").getPath());
		assertFalse(file("none.png").exists());
	}

	@Test
	public void excelUtilsStopsAtTheLicenceCheck() throws Exception {
		String xls = save(sheet(new HSSFWorkbook(), "a"), file("c.xls")).getPath(), out = file("c.out").getPath();
		for (Callable<?> c : new Callable<?>[] { () -> { ExcelUtils.toPdf(xls, out); return null; }, () -> { ExcelUtils.toJpg(xls, out); return null; },
				() -> { ExcelUtils.toHtml(xls, out); return null; }, () -> { ExcelUtils.saveAs(xls, out); return null; },
				() -> { ExcelUtils.merge(out, new String[] { xls, xls }); return null; } }) {
			try {
				c.call();
				fail("no licence check");
			} catch (Exception e) {
				assertEquals("Aspose Cells: no licence", e.getMessage());
			}
			assertFalse(new File(out).exists());
		}
	}
}
