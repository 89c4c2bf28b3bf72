/*
 * Fills .docx templates in memory. open loads the working document, the replace methods substitute
 * placeholder keys case-insensitively in paragraphs and tables, and write saves the result to a
 * stream. replace with a marker word and a JList finds the marker run and removes it. For each
 * record it then opens the template file again, fills it from that record's map, and inserts its
 * paragraphs before the paragraph after the marker. replaceFile does the same for every marker
 * with an unfilled file, copying both paragraphs and tables. Copies are rebuilt run by run, and
 * each opened template package is reverted rather than saved.
 */
package jvc.util.report;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jvc.module.JList;
import jvc.util.LogUtils;

import org.apache.poi.POIXMLDocument;
import org.apache.poi.xwpf.usermodel.BodyElementType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;

public class WordPoi {

	/**
	 * Working document; it is null until open succeeds, so the methods that work on it need open
	 * first.
	 */
	XWPFDocument document = null;
	/**
	 * When set, the replace methods log intermediate texts and a separator per inserted record.
	 */
	private boolean debug = false;

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	// 保存docx文件
	public boolean write(OutputStream out) {
		try {
			// An IOException is printed and reported as false.
			document.write(out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean open(String srcPath) {

		try {
			// If opening fails, false is returned and document keeps its previous value.
			document = new XWPFDocument(POIXMLDocument.openPackage(srcPath));

			return true;
		} catch (IOException e) {

			e.printStackTrace();
			return false;
		}
	}
	
	public boolean replace(String strWord, String srcPath,JList rs)
	{
		try {
			// Only body paragraphs are searched for the marker; tables are not.
			List<XWPFParagraph> list = document.getParagraphs();
			for (int iList=0;iList<list.size();iList++) {
				XWPFParagraph paragraph=list.get(iList);
				XWPFParagraph	paragraphNext=paragraph;
				// For the last paragraph the insertion point falls back to the paragraph itself,
				// so records go before it.
				if (iList<list.size()-1) 
				  paragraphNext=list.get(iList+1);
			    List<XWPFRun> runs = paragraph.getRuns();			    
				for (int i = 0; i < runs.size(); i++) {
					String oneparaString = runs.get(i).getText(
							runs.get(i).getTextPosition());
					// A marker matches only when one run's whole text equals strWord, ignoring
					// case.
					if (strWord.equalsIgnoreCase(oneparaString)) {
						paragraph.removeRun(i);
						
						rs.reset();
						while (rs.next()){
							// Reopened for each record so every record starts from the unfilled
							// placeholders.
							XWPFDocument docSub = new XWPFDocument(POIXMLDocument.openPackage(srcPath));
							replace(docSub, rs.getJObject().toMap());
						    addDocument(docSub, paragraphNext);
						    // revert closes the template package without saving, leaving the file
						    // on disk as it was.
						    docSub.getPackage().revert();
						    if (isDebug())
						      LogUtils.error("------------------");
						}
						// Returns after the first marker, so any later markers stay in the
						// document.
						return true;
					}
				}
		}
		} catch (IOException e) {
			e.printStackTrace();

		}
		// false when no marker run is found or opening the template throws an IOException.
		return false;	   
	}
	
	/**
	 * 
	 * @param docSub 
	 * @param paragraphNext 插入位置为paragraphNext
	 */
	public void addDocument(XWPFDocument docSub,XWPFParagraph paragraphNext)
	{
		// insertNewParagraph places each new paragraph at this cursor, which starts at
		// paragraphNext.
		XmlCursor cursor=paragraphNext.getCTP().newCursor();
		Iterator<IBodyElement> itSubBody = docSub.getBodyElementsIterator();
		while (itSubBody.hasNext()) {
			IBodyElement iBodyElement = itSubBody.next();
			LogUtils.error("iBodyElement.getElementType()="+iBodyElement.getElementType());				
			// Only paragraphs are copied here; tables in docSub are skipped.
			if (iBodyElement.getElementType() == BodyElementType.PARAGRAPH) {
				XWPFParagraph newParagraph = document.insertNewParagraph(cursor);
				copyXWPFParagraph((XWPFParagraph) iBodyElement, newParagraph);
			}
			// A fresh cursor on paragraphNext after each element keeps every insertion directly
			// before it, so elements A then B end up as A, B, paragraphNext.
			cursor=paragraphNext.getCTP().newCursor();
		}
    }
	
	/**
	 * 
	 * @param strWord
	 *            头标识
	 * @param srcPath
	 *            文件名称
	 * @return
	 */
	public boolean replaceFile(String strWord, String srcPath) {
		boolean re = false;
		try {

			Iterator<XWPFParagraph> itPara2 = document.getParagraphsIterator();
			Iterator<XWPFParagraph> itPara = new CopiedIterator(itPara2);
			// 想把paragragh的maker也获得，很苦恼啊，没东东可以明确表明的，那只能再复制一个了
			Iterator<XWPFParagraph> itParaNext = new CopiedIterator(
					document.getParagraphsIterator());
			// The second iterator runs one step ahead, so paragraphNext is the paragraph after the
			// current one; on the last paragraph it is that paragraph itself.
			XWPFParagraph paragraphNext = null;
			if (itParaNext.hasNext())
				paragraphNext = itParaNext.next();
			while (itPara.hasNext()) {
				XWPFParagraph paragraph = itPara.next();

				if (itParaNext.hasNext())
					paragraphNext = itParaNext.next();

				List<XWPFRun> runs = paragraph.getRuns();
				// Unlike the record-list replace, the loop goes on after a match, so every marker
				// is replaced.
				for (int i = 0; i < runs.size(); i++) {
					String oneparaString = runs.get(i).getText(
							runs.get(i).getTextPosition());
					if (strWord.equalsIgnoreCase(oneparaString)) {
						// 找到标识，插到头标识
						XmlCursor cursor = paragraphNext.getCTP().newCursor();

						// The cursor was taken before the marker run is removed; the file's body
						// is inserted before paragraphNext.
						paragraph.removeRun(i);

						XWPFDocument docSub = new XWPFDocument(
								POIXMLDocument.openPackage(srcPath));
						Iterator<IBodyElement> itSubBody = docSub
								.getBodyElementsIterator();
						while (itSubBody.hasNext()) {
							IBodyElement iBodyElement = itSubBody.next();

							// Tables and paragraphs are both copied in body order, and a fresh
							// cursor after each insertion keeps that order.
							if (iBodyElement.getElementType() == BodyElementType.TABLE) {

								XWPFTable table = document.insertNewTbl(cursor);
								copyTable((XWPFTable) iBodyElement, table);
								cursor = paragraphNext.getCTP().newCursor();
							}

							if (iBodyElement.getElementType() == BodyElementType.PARAGRAPH) {
								XWPFParagraph newParagraph = document
										.insertNewParagraph(cursor);
								copyXWPFParagraph((XWPFParagraph) iBodyElement,
										newParagraph);
								cursor = paragraphNext.getCTP().newCursor();
							}
						}
						// Reverted so the inserted file is not saved back to disk.
						docSub.getPackage().revert();
						re = true;
					}
				}
			}

			// true if at least one marker was replaced.
			return re;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * Rebuilds t2 from t1's rows; t2's first row is removed first so that only copied rows remain.
	 */
	private void copyTable(XWPFTable t1, XWPFTable t2) {
		LogUtils.error("copyTable");
		t2.removeRow(0);
		int rcount = t1.getNumberOfRows();
		for (int i = 0; i < rcount; i++) {
			XWPFTableRow row = t1.getRow(i);
			// addRow receives t1's row object itself; the cell loop below only logs text.
			t2.addRow(row);
			List<XWPFTableCell> cells = row.getTableCells();
			for (XWPFTableCell cell : cells) {
				LogUtils.log("celltext=" + cell.getText());
			}
		}
	}

	/**
	 * Copies only run-level bold, colour, font family, size, italic and strike plus each run's
	 * text; paragraph properties such as alignment are not carried over.
	 */
	private void copyXWPFParagraph(XWPFParagraph p1, XWPFParagraph p2) {
		List<XWPFRun> runs = p1.getRuns();
		LogUtils.error("runs=" + runs);
		LogUtils.error("p1=" + p1.getText());

		if (runs != null) {
			LogUtils.error("runs.size=" + runs.size());
			for (int i = 0; i < runs.size(); i++) {
				XWPFRun r1 = runs.get(i);
				XWPFRun r2 = p2.createRun();
				r2.setBold(r1.isBold());
				r2.setColor(r1.getColor());
				r2.setFontFamily(r1.getFontFamily());
				r2.setFontSize(r1.getFontSize());
				r2.setItalic(r1.isItalic());
				r2.setStrike(r1.isStrike());

				r2.setText(r1.getText(r1.getTextPosition()));
				LogUtils.error("setText"
						+ r1.getText(r1.getTextPosition()));
			}

		}
	}

	/**
	 * 替换document中的内容
	 * 
	 * @param map
	 * @return
	 */
	public boolean replace(Map<String, Object> map) {
		return replace(document, map);
	}

	/**
	 * Replaces keys within each run separately, so a key split across two runs is not found.
	 */
	public boolean replace(XWPFDocument doc, Map<String, Object> map) {
		try {
			Iterator<XWPFParagraph> itPara = doc.getParagraphsIterator();
			while (itPara.hasNext()) {
				XWPFParagraph paragraph = itPara.next();

				List<XWPFRun> runs = paragraph.getRuns();

				String oneparaString = "";
				for (int i = 0; i < runs.size(); i++) {
					// Runs without text are left untouched.
					if (runs.get(i).getText(runs.get(i).getTextPosition()) != null) {
						oneparaString += runs.get(i).getText(
								runs.get(i).getTextPosition());
						if (isDebug())
							LogUtils.error("oneparaString=" + oneparaString);

						for (Map.Entry<String, Object> e : map.entrySet()) {
							// Keys are matched literally and case-insensitively, and values are
							// inserted literally, so "$" or "\" in a value is not a group
							// reference. Keys apply in map order, so text produced by one key can
							// be matched by a later key.
							oneparaString = oneparaString.replaceAll("(?i)"
									+ Pattern.quote(e.getKey()), Matcher.quoteReplacement(String.valueOf(e.getValue())));
						}

						runs.get(i).setText(oneparaString, 0);
						// Cleared so the next run is substituted on its own text only.
						oneparaString = "";
					}
				}
			}

			Iterator<XWPFTable> itTable = doc.getTablesIterator();
			while (itTable.hasNext()) {
				XWPFTable table = itTable.next();

				int rcount = table.getNumberOfRows();
				// A table with at least two rows may be a data template; when genTableData handles
				// it, no cell substitution is done on that table.
				if (rcount > 1)

					if (genTableData(table, map))
						continue;

				for (int i = 0; i < rcount; i++) {
					XWPFTableRow row = table.getRow(i);
					List<XWPFTableCell> cells = row.getTableCells();
					for (XWPFTableCell cell : cells) {
						String cellTextString = cell.getText();
						if (isDebug())
							LogUtils.error(cellTextString);

						for (Map.Entry<String, Object> e : map.entrySet()) {
							if (isDebug())
								LogUtils
										.error(e.getKey() + "=" + e.getValue());
							if (isDebug())
								LogUtils.error("cellTextString="
										+ cellTextString);

							cellTextString = cellTextString.replaceAll("(?i)"
									+ Pattern.quote(e.getKey()), Matcher.quoteReplacement(String.valueOf(e.getValue())));
						}

						// The cell text was read across all its paragraphs; the first paragraph is
						// then removed and the substituted text set back.
						cell.removeParagraph(0);
						if (isDebug())
							LogUtils.error(cellTextString);
						cell.setText(cellTextString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 判断是否有对表格数据的处理的需要。
	 * 
	 * @param table
	 * @param map
	 * @return true 生表格数据；false 使用$替换,缺省处理
	 */
	private boolean genTableData(XWPFTable table, Map<String, Object> map) {

		boolean result = true; // 是否生成了表格数据

		// 1 去掉$模版行
		XWPFTableRow row = table.getRow(1);
		// Row 1 counts as a template row when its first cell's text begins with "$"; it is removed
		// and an empty row appended, and map is not used.
		if (row.getCell(0).getText().startsWith("$")) {
			table.removeRow(1);
			table.createRow();
		} else
			result = false;
		return result;
	}

	/**
	 * 插入paragraph
	 * 
	 * @param srcPath
	 * @param paragraph
	 * @param i
	 */
	private static void replaceFileToWord(String srcPath,
			XWPFParagraph paragraph, int i) {

		// Removes run i and appends two bold runs with fixed sample text.
		paragraph.removeRun(i);

		XWPFRun r1 = paragraph.createRun();
		r1.setBold(true);
		r1.setText("The quick brown fox");
		r1 = paragraph.createRun();
		r1.setBold(true);

		r1.setText("The quick brown fox22");
	}

	public void test() {

		try {
			// Opens a fixed file and prints each table and paragraph element of its body.
			XWPFDocument docSub = new XWPFDocument(POIXMLDocument
					.openPackage("/Users/demo/Desktop/main.docx"));
			Iterator<IBodyElement> itSubBody = docSub
					.getBodyElementsIterator();
			while (itSubBody.hasNext()) {
				IBodyElement iBodyElement = itSubBody.next();

				if (iBodyElement.getElementType() == BodyElementType.TABLE) {
					System.out.println(iBodyElement.toString());
				}

				if (iBodyElement.getElementType() == BodyElementType.PARAGRAPH) {
					System.out.println(iBodyElement.toString());
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {

	}



}
