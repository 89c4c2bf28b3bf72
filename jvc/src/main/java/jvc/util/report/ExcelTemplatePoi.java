package jvc.util.report;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jvc.module.JList;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.web.action.ActionContent;
import jvc.web.module.JVCResult;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Fills an Excel template (.xls; .xlsx reads too) from an input. A cell "$$name" takes the
 * parameter name, "$$#expr" the value of the expression. A cell "$$list.field.N" makes its row
 * and the N-1 rows below it (N 1 when not given) a block that is repeated once per record of the
 * list (a JList or JVCResult parameter); "$$list.field" cells in a block take that record's field.
 */
public class ExcelTemplatePoi {
	private String inputFile;
	private OutputStream out;
	private Workbook workbook;
	private ActionContent input;

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}

	/** Reads the template set by setInputFile. */
	public void setOutputSream(OutputStream os) throws Exception {
		setOutputSream(os, new FileInputStream(inputFile));
	}

	public void setOutputSream(OutputStream os, InputStream is) throws Exception {
		workbook = WorkbookFactory.create(is);
		out = os;
	}

	public void setInput(ActionContent input) {
		this.input = input;
	}

	public void replaceSheet(int index) {
		if (input == null) return;
		Sheet sheet = workbook.getSheetAt(index);
		for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			String[] list = row == null ? null : listOf(row);
			if (list == null) {
				if (row != null) fill(row, null, null);
			} else {
				r += fillList(sheet, r, list[0], Math.max(1, StringUtils.toInt(list[list.length - 1]))) - 1;
			}
		}
	}

	/** The parts of the row's first "$$list.field" cell, null when it has none. */
	private static String[] listOf(Row row) {
		for (Cell c : row) {
			String s = text(c);
			if (s.startsWith("$$") && s.contains(".")) return s.substring(2).replaceFirst("^#", "").split("[.]");
		}
		return null;
	}

	private static String text(Cell c) {
		return c != null && c.getCellType() == Cell.CELL_TYPE_STRING ? c.getStringCellValue() : "";
	}

	/** Repeats the rows at first once per record and fills them; returns the rows taken. */
	private int fillList(Sheet sheet, int first, String name, int rows) {
		Object value = input.getParamObj(name);
		JList list = value instanceof JVCResult ? ((JVCResult) value).toJList() : value instanceof JList ? (JList) value : new JList();
		int records = Math.max(1, list.size());
		for (int k = 1; k < records; k++) {
			int at = first + k * rows;
			if (at <= sheet.getLastRowNum()) sheet.shiftRows(at, sheet.getLastRowNum(), rows);
			for (int i = 0; i < rows; i++) copyRow(sheet.getRow(first + i), sheet, at + i);
		}
		list.reset();
		for (int k = 0; k < records; k++) {
			boolean has = list.next();
			for (int i = 0; i < rows; i++) {
				Row row = sheet.getRow(first + k * rows + i);
				if (row != null) fill(row, name, has ? list : null);
			}
		}
		return records * rows;
	}

	private static void copyRow(Row from, Sheet sheet, int to) {
		Row row = sheet.createRow(to);
		if (from == null) return;
		row.setHeight(from.getHeight());
		for (Cell c : from) {
			Cell n = row.createCell(c.getColumnIndex(), c.getCellType());
			n.setCellStyle(c.getCellStyle());
			if (c.getCellType() == Cell.CELL_TYPE_NUMERIC) n.setCellValue(c.getNumericCellValue());
			else if (c.getCellType() == Cell.CELL_TYPE_STRING) n.setCellValue(c.getStringCellValue());
		}
	}

	/** Replaces the row's "$$" cells; a list's fields come from its current record, blank without one. */
	private void fill(Row row, String listName, JList record) {
		for (Cell c : row) {
			String s = text(c);
			if (!s.startsWith("$$")) continue;
			String name = s.substring(2);
			boolean expr = name.startsWith("#");
			if (expr) name = name.substring(1);
			if (listName != null && name.startsWith(listName + ".")) {
				if (record == null) {
					c.setCellValue("");
					continue;
				}
				for (String key : record.getNameMap().keySet()) input.setParam(key, record.get(key));
				name = name.split("[.]")[1];
			}
			String value = expr ? input.getParse(name) : input.getParam(name);
			try {
				c.setCellValue(toNumber(value));
			} catch (NumberFormatException e) {
				c.setCellValue(value);
			}
		}
	}

	/**
	 * The value as a number for a cell. A whole number that the number does not give back digit
	 * for digit, such as the code "007" or an 18-digit identifier, is refused, so that it stays text.
	 */
	static double toNumber(String value) {
		double number = Double.parseDouble(value);
		if (value.indexOf(".") == -1 && !String.valueOf((long) number).equals(value))
			throw new NumberFormatException(value);
		return number;
	}

	/** Adds a copy of the first sheet as the last sheet. */
	public void addSheet(String newSheetName) {
		workbook.cloneSheet(0);
		workbook.setSheetName(workbook.getNumberOfSheets() - 1, newSheetName);
	}

	/** Adds the values of a sheet of another file (by name, or by oldIndex when the name is null) at newIndex. */
	public void addSheet(String fileName, String oldSheetName, int oldIndex, String newSheetName, int newIndex) {
		try (InputStream in = new FileInputStream(fileName)) {
			Workbook other = WorkbookFactory.create(in);
			Sheet from = oldSheetName == null ? other.getSheetAt(oldIndex) : other.getSheet(oldSheetName);
			Sheet to = workbook.createSheet(newSheetName == null ? from.getSheetName() : newSheetName);
			for (Row r : from) {
				Row n = to.createRow(r.getRowNum());
				for (Cell c : r) {
					if (c.getCellType() == Cell.CELL_TYPE_NUMERIC) n.createCell(c.getColumnIndex()).setCellValue(c.getNumericCellValue());
					else if (c.getCellType() == Cell.CELL_TYPE_STRING) n.createCell(c.getColumnIndex()).setCellValue(c.getStringCellValue());
				}
			}
			workbook.setSheetOrder(to.getSheetName(), newIndex);
		} catch (Exception e) {
			LogUtils.error(fileName, e);
		}
	}

	public void save() throws Exception {
		if (out != null) workbook.write(out);
	}

	/** Fills every sheet and writes the workbook. */
	public void write() throws Exception {
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) replaceSheet(i);
		save();
	}

	public void close() throws Exception {
		workbook.close();
		if (out != null) out.close();
	}
}
