package com.aspose.cells;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Stand-in for Aspose Cells' Workbook (served by no registry): a workbook read and written by
 * POI; PDF through PDFBox, HTML as one table a sheet. Save formats: 0 by the file's extension,
 * 12 HTML.
 */
public class Workbook {
	private final org.apache.poi.ss.usermodel.Workbook book;

	public Workbook(String file) throws Exception {
		this(new FileInputStream(file));
	}

	public Workbook(InputStream in) throws Exception {
		try (InputStream is = in) {
			book = WorkbookFactory.create(is);
		}
	}

	public WorksheetCollection getWorksheets() {
		return new WorksheetCollection(book);
	}

	/** Appends the other workbook's sheets (their values) after this one's. */
	public void combine(Workbook other) {
		for (Sheet from : other.book) {
			String name = from.getSheetName();
			while (book.getSheet(name) != null) name += "_";
			Sheet to = book.createSheet(name);
			for (Row r : from) {
				Row n = to.createRow(r.getRowNum());
				for (Cell c : r) {
					if (c.getCellType() == Cell.CELL_TYPE_NUMERIC) n.createCell(c.getColumnIndex()).setCellValue(c.getNumericCellValue());
					else if (c.getCellType() == Cell.CELL_TYPE_STRING) n.createCell(c.getColumnIndex()).setCellValue(c.getStringCellValue());
				}
			}
		}
	}

	public void save(String file) throws Exception {
		save(file, 0);
	}

	public void save(String file, int format) throws Exception {
		if (format == 12 || file.toLowerCase().matches(".*\\.html?")) {
			StringBuilder html = new StringBuilder("<html><body>");
			for (Sheet s : book) {
				html.append("<table>");
				for (String line : new Worksheet(s).lines()) html.append("<tr><td><pre>").append(line.replace("&", "&amp;").replace("<", "&lt;")).append("</pre></td></tr>");
				html.append("</table>");
			}
			Files.write(Paths.get(file), html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		} else if (file.toLowerCase().endsWith(".pdf")) {
			save(file, new PdfSaveOptions());
		} else {
			try (OutputStream out = new FileOutputStream(file)) {
				book.write(out);
			}
		}
	}

	/** One page a sheet, its text in Courier (characters outside Latin-1 shown as "?"). */
	public void save(String file, PdfSaveOptions options) throws Exception {
		try (PDDocument pdf = new PDDocument()) {
			for (Sheet s : book) {
				List<String> lines = new Worksheet(s).lines();
				PDPage page = new PDPage();
				pdf.addPage(page);
				float width = page.getMediaBox().getWidth() - 72, size = 9;
				int longest = 1;
				for (String line : lines) longest = Math.max(longest, line.length());
				if (options.onePageWide) size = Math.min(size, width / (longest * 0.6f));
				try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
					text.beginText();
					text.setFont(PDType1Font.COURIER, size);
					text.setLeading(size * 1.3f);
					text.newLineAtOffset(36, page.getMediaBox().getHeight() - 36);
					for (String line : lines) {
						text.showText(line.replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", "?"));
						text.newLine();
					}
					text.endText();
				}
			}
			pdf.save(file);
		}
	}
}
