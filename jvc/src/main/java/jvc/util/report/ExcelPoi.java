package jvc.util.report;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Writes a listing to .xls: the header on the first line, the column titles on the second, and
 * data row r (from 1) below them; columns count from 1. A text of type "money2" is an amount in
 * hundredths shown with two decimals. setTotal adds a line summing the columns whose title asked
 * for a total.
 */
public class ExcelPoi {
	private final HSSFWorkbook workbook = new HSSFWorkbook();
	private final Set<Integer> totals = new HashSet<Integer>();
	private OutputStream out;
	private HSSFSheet sheet;
	private HSSFCellStyle money;
	private int lastRow = 1;
	private int lastCol = 1;

	public void setOutputStream(OutputStream out) {
		this.out = out;
	}

	public void createSheet(String name) {
		sheet = workbook.createSheet(name);
		money = workbook.createCellStyle();
		money.setDataFormat(workbook.createDataFormat().getFormat("#,##0.00"));
	}

	private Cell cell(int row, int col) {
		HSSFRow r = sheet.getRow(row);
		if (r == null) r = sheet.createRow(row);
		lastRow = Math.max(lastRow, row);
		lastCol = Math.max(lastCol, col);
		return r.createCell(col - 1);
	}

	public void setHeader(String header) {
		cell(0, 1).setCellValue(header);
	}

	public void setTitle(int col, String title) {
		setTitle(col, title, false);
	}

	public void setTitle(int col, String title, boolean total) {
		cell(1, col).setCellValue(title);
		if (total) totals.add(col);
	}

	public void setText(int row, int col, String value, String type) {
		Cell c = cell(row + 1, col);
		if ("money2".equals(type)) {
			c.setCellValue(Double.parseDouble(value) / 100);
			c.setCellStyle(money);
		} else {
			c.setCellValue(value);
		}
	}

	public void setTotal() {
		int row = lastRow + 1;
		for (int col : totals) {
			double sum = 0;
			for (int r = 2; r < row; r++) {
				HSSFRow data = sheet.getRow(r);
				Cell c = data == null ? null : data.getCell(col - 1);
				if (c != null && c.getCellType() == Cell.CELL_TYPE_NUMERIC) sum += c.getNumericCellValue();
			}
			Cell c = cell(row, col);
			c.setCellValue(sum);
			c.setCellStyle(money);
		}
		cell(row, 1).setCellValue("合计");
	}

	/** Writes the workbook to the stream and closes it. */
	public void write() throws Exception {
		if (lastCol > 1) sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, lastCol - 1));
		try {
			workbook.write(out);
		} finally {
			out.close();
		}
	}
}
