/*
 * Fills an .xlsx template with values from an ActionContent and writes the result to an output
 * stream. Call setOutputSream first, to load the template and keep the target stream. Then call
 * setInput, then write, which runs replaceSheet on every sheet before writing, and finally close.
 * Cells starting with "$$" are placeholders: "$$name" takes a parameter and "$$#expr" takes a
 * parsed expression. "$$list.n" repeats a block of n template rows once per record of a list,
 * copying rows, merges and styles through insertRow. Merge bookkeeping runs through the shared
 * sheet, INDEX and map fields.
 */
package jvc.util.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.LogUtils;
import jvc.util.RandomUtils;
import jvc.util.StringUtils;
import jvc.web.action.ActionContent;
import jvc.web.module.JVCResult;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelTemplatePoi2 extends ExcelTemplatePoi {
	private OutputStream out;
	/**
	 * The sheet being filled. replaceSheet sets it, and getMergeCells, isMergeCells, getText,
	 * mergetCol, insertRow and repairMerge all read it.
	 */
	private XSSFSheet sheet = null;
	private XSSFWorkbook workbook = null;
	private XSSFFont font = null;
	private XSSFFont fontStyle = null;
	private XSSFCellStyle style = null;
	private XSSFCellStyle styleright = null;
	private XSSFCellStyle styleHeader = null;
	/**
	 * Source of every placeholder value. replaceTable also writes each record's fields into it, so
	 * a record field overwrites a top-level parameter of the same name for the rest of the fill.
	 */
	private ActionContent input = null;
	/**
	 * Counter that gives each non-empty list expansion its own key in map.
	 */
	private int INDEX=0;
	/**
	 * Maps each list expansion's key to the rows insertRow has added since that expansion began,
	 * including rows added by nested lists. replaceTable reads its own entry to size the merges
	 * that span the whole block.
	 */
	private Map<Integer,Integer> map=new HashMap<Integer,Integer>();

	/**
	 * Loads the template from is and builds three styles in that workbook: red bold centred,
	 * 24-point bold centred, and right-aligned. Keeps os as the target for write and save.
	 */
	@Override
	public void setOutputSream(OutputStream os,InputStream is) throws Exception {
		workbook = new XSSFWorkbook(is);
		font = workbook.createFont();
		style = workbook.createCellStyle();
		font.setColor(XSSFFont.COLOR_RED);
		font.setBoldweight(XSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		fontStyle = workbook.createFont();
		styleHeader = workbook.createCellStyle();
		fontStyle.setColor(XSSFFont.COLOR_NORMAL);
		fontStyle.setBoldweight(XSSFFont.BOLDWEIGHT_BOLD);
		fontStyle.setFontHeightInPoints((short) 24);
		styleHeader.setWrapText(false);
		styleHeader.setFont(fontStyle);
		styleHeader.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		styleright = workbook.createCellStyle();
		styleright.setAlignment(XSSFCellStyle.ALIGN_RIGHT);
		out = os;
	}

	/**
	 * Does nothing until setInput has supplied values. The row list is taken before any change, so
	 * rows later created by insertRow are not visited here; replaceArea fills them instead.
	 */
	@Override
	public void replaceSheet(int index) {
		if (input == null) {
			return;
		}
		this.sheet = workbook.getSheetAt(index);
		Map<Integer, Integer> mp = new HashMap<Integer, Integer>();
		List<XSSFRow> lsRow = new ArrayList<XSSFRow>();
		for (int i = sheet.getFirstRowNum(); i < sheet.getLastRowNum() + 1; i++) {
			XSSFRow hsrow = sheet.getRow(i);
			if (hsrow != null) {
				lsRow.add(hsrow);
			}
		}
		// replaceRow returns how many following rows belong to a list block it already expanded.
		// For example, "$$detail.3" returns 2, so the next two template rows are skipped.
		int count = 0;
		for (XSSFRow row : lsRow) {
			if (count > 0) {
				count--;
				continue;
			}
			count = replaceRow(row);
		}
		// List expansion can leave overlapping merges, which repairMerge trims.
		this.repairMerge();
	}
	private String getGroupName(XSSFRow hsrow){
		for (short j = hsrow.getFirstCellNum(); j < hsrow.getLastCellNum(); j++) {
			XSSFCell cell = hsrow.getCell(j);
			if (cell != null) {
				if (cell.getCellType() == cell.CELL_TYPE_STRING) {
					String value = cell.getStringCellValue();
					if (value.startsWith("$$") && value.indexOf(".") != -1) {
						return value.replaceFirst("$$", "").split("[.]")[0];
					}
				}
			}
		}
		return null;
	}
	/**
	 * Works in two passes. First, a block is copied from the template rows for every record while
	 * those rows still hold placeholders. Then each block is filled from its record. A null or
	 * empty table only blanks the placeholders and adds no rows.
	 */
	private void replaceTable(XSSFRow hsrow, String listName, JList table, int rows) {
		if (table != null && table.size() != 0) {

		} else {
			handleTableEmpty(hsrow, rows == 0 ? 1 : rows);
			return;
		}
		
		// The entry starts at 0, and insertRow adds to it each time rows are inserted while this
		// expansion is active.
		int curIndex = INDEX;
		INDEX++;
		map.put(curIndex, 0);
		List<Integer> list=new ArrayList<Integer>();
		List<Integer> listAll=new ArrayList<Integer>();
		// Picks columns of the first template row whose string cell is non-empty and has no dot,
		// to be merged vertically later. An unmerged cell goes to list, but only when a record
		// uses one row. A single-column merge starting at the cell goes to listAll when it spans
		// the whole block, otherwise to list.
		for (short j = hsrow.getFirstCellNum(); j < hsrow.getLastCellNum(); j++) {
			XSSFCell cell = hsrow.getCell(j);
			if (cell != null) {
				if (cell.getCellType() == cell.CELL_TYPE_STRING) {
					String value = cell.getStringCellValue();
					if (value == null || value.indexOf(".") != -1 || value.equals("")) {
						continue;
					}
					CellRangeAddress range=this.getMergeCells(cell.getRowIndex(), cell.getColumnIndex());
					if(range==null){
						if (rows <= 1 && !isMergeCells(cell.getRowIndex(), cell.getColumnIndex())) {
							list.add(Integer.valueOf(j));
						}
					}else{
						if(range.getFirstColumn()==range.getLastColumn()){
							if(range.getLastRow()-range.getFirstRow()==rows-1){
								listAll.add(Integer.valueOf(j));
							}else{
								list.add(Integer.valueOf(j));
							}
						}	
					}
				}
			}
		}
		// From here on, a row count of 0 means one row per record.
		if (rows == 0) {
			rows = 1;
		}
		table.reset();
		int irow = 0;
		List<List<XSSFRow>> data = new ArrayList<List<XSSFRow>>();
		// Example: placeholder row 5, rows 2, three records. Block 0 is rows 5–6, and insertRow
		// then creates rows 7–8 from 5–6. Block 1 is rows 7–8, and rows 9–10 are created. Block 2
		// is rows 9–10, with no insert, because no record follows.
		while (table.next()) {
			List<XSSFRow> lsRows = new ArrayList<XSSFRow>();
			for (int i = 0; i < rows; i++) {
				lsRows.add(hsrow.getSheet().getRow(hsrow.getRowNum() + irow * rows + i));
			}
			data.add(lsRows);
			if (table.hasNext()) {
				this.insertRow(hsrow.getSheet(), hsrow.getRowNum(), hsrow.getRowNum() + (irow + 1) * rows - 1, rows);
				irow++;
			}
		}
		// Second pass: the cursor is rewound so each collected block is paired with its record in
		// order.
		table.reset();
		irow = 0;
		RandomUtils.getNextRandomString(5);
		int totalRows=0;
		for (List<XSSFRow> lsRows : data) {
			if (table.next()) {
				for (Object key : table.getNameMap().keySet().toArray()) {
					input.setParam(key + "", table.get(key + ""));
				}
			}
			irow++;
			this.replaceArea(listName, hsrow.getSheet(), lsRows);
			totalRows+=lsRows.size();
		}
		// list columns are merged over the record blocks filled here. listAll columns are merged
		// over this block plus every row inserted since it began, nested ones included.
		this.mergetCol(list, hsrow.getRowNum(), hsrow.getRowNum()+ totalRows);
		this.mergetCol(listAll, hsrow.getRowNum(), hsrow.getRowNum()+ map.get(curIndex)+rows);
	}
	private void printRow(XSSFRow hsrow){
		for (short j = hsrow.getFirstCellNum(); j < hsrow.getLastCellNum(); j++) {
			XSSFCell cell = hsrow.getCell(j);
			if (cell != null) {
				if (cell.getCellType() == cell.CELL_TYPE_STRING) {
					System.out.print(cell.getStringCellValue() + ",");
				}
				if (cell.getCellType() == cell.CELL_TYPE_NUMERIC) {
					System.out.print(cell.getNumericCellValue() + ",");
				}
			}
		}
		System.out.println("");
	}
	/**
	 * Blanks every "$$" string cell in one block of rows starting at hsrow. rows is at least 1
	 * here.
	 */
	private void handleTableEmpty(XSSFRow hsrow, int rows) {
		List<List<XSSFRow>> data = new ArrayList<List<XSSFRow>>();
		List<XSSFRow> lsRows = new ArrayList<XSSFRow>();
		int irow = 0;
		for (int i = 0; i < rows; i++) {
			lsRows.add(hsrow.getSheet().getRow(hsrow.getRowNum() + irow * rows + i));
		}
		data.add(lsRows);
		for (List<XSSFRow> llsRows : data) {
			replaceBlank(llsRows);
		}
	}
	
	private void replaceBlank(List<XSSFRow> rows){
		for(XSSFRow hsrow:rows){
			for (short j = hsrow.getFirstCellNum(); j < hsrow.getLastCellNum(); j++) {
				XSSFCell cell = hsrow.getCell(j);
				if (cell != null) {
					if (cell.getCellType() == cell.CELL_TYPE_STRING) {
						if(cell.getStringCellValue().startsWith("$$")){
							cell.setCellValue("");
						}
					}
				}
			}
		}
	}
	/**
	 * Strips "listName." from the block's list placeholders, so "$$detail.title" becomes "$$title"
	 * and "$$#detail.x" becomes "$$#x". replaceRow then fills them from the record fields already
	 * copied into input, and expands any nested list placeholder.
	 */
	private void replaceArea(String listName, XSSFSheet sheet, List<XSSFRow> rows) {
		for (XSSFRow hsrow : rows) {
			for (short j = hsrow.getFirstCellNum(); j < hsrow.getLastCellNum(); j++) {
				XSSFCell cell = hsrow.getCell(j);
				if (cell != null) {
					if (cell.getCellType() == cell.CELL_TYPE_STRING) {
						String value = cell.getStringCellValue();
						if (value != null && (value.startsWith("$$" + listName) || value.startsWith("$$#" + listName))) {
							String ParamName = value.replaceFirst(listName + "[.]", "");
							cell.setCellValue(ParamName);
						}
					}
				}
			}
			replaceRow(hsrow);
		}
	}

	/**
	 * Variant that reads rows by index and rewrites only the "$$listName" form, not "$$#listName".
	 */
	private void replaceArea(String listName, XSSFSheet sheet, int startRow, int rows) {
		for (int i = startRow; i < startRow + rows; i++) {
			XSSFRow hsrow = sheet.getRow(i);
			for (short j = hsrow.getFirstCellNum(); j < hsrow.getLastCellNum(); j++) {
				XSSFCell cell = hsrow.getCell(j);

				if (cell != null) {
					if (cell.getCellType() == cell.CELL_TYPE_STRING) {
						String value = cell.getStringCellValue();
						if (value != null && value.startsWith("$$" + listName)) {
							String ParamName = value.replaceFirst(listName + "[.]", "");
							cell.setCellValue(ParamName);
						}
					}
				}
			}
			replaceRow(hsrow);
		}
	}

	/**
	 * Two scans. The first looks for a list placeholder: "$$" text containing a dot. It hands the
	 * row to replaceTable and returns copyRow - 1, the count of following rows the caller must
	 * skip. With no list placeholder, the second scan fills each "$$" cell as a single value and
	 * returns 0.
	 */
	private int replaceRow(XSSFRow hsrow) {
		int skip = 0;
		JList table=null;
		for (short j = hsrow.getFirstCellNum(); j < hsrow.getLastCellNum(); j++) {
			XSSFCell cell = hsrow.getCell(j);
			if (cell != null) {
				if (cell.getCellType() == cell.CELL_TYPE_STRING) {
					String value = cell.getStringCellValue();
					if (value != null && value.startsWith("$$")) {
						// list placeholder: first part names the list, last part the rows per record
						String[] p = value.replaceFirst("[$][$]", "").split("[.]");
						if (p.length >= 2) {
							// Example: "$$detail.3" gives p = ["detail", "3"], copyRow 3 and a
							// return of 2.
							int copyRow = StringUtils.toInt(p[p.length - 1]);
							if (copyRow > 0) {
								cell.setCellValue("");
							}
							String listName = p[0].replaceFirst("#", "");
							// A JVCResult is converted to a JList. Any other object leaves table
							// null, which replaceTable treats as an empty list.
							Object object = input.getParamObj(listName);
							if (object instanceof JVCResult) {
								table = ((JVCResult) object).toJList();
							}
							if(object instanceof JList){
								table=(JList)object;
							}
							this.replaceTable(hsrow, listName, table, copyRow);
							// Returns at the first list placeholder, so a row expands at most one
							// list.
							return copyRow - 1;
						}
					}
				}
			}
		}
		for (short j = hsrow.getFirstCellNum(); j < hsrow.getLastCellNum(); j++) {
			XSSFCell cell = hsrow.getCell(j);
			if (cell != null) {
				if (cell.getCellType() == cell.CELL_TYPE_STRING) {
					String value = cell.getStringCellValue();
					if (value != null && value.startsWith("$$")) {
						String ParamName = value.replaceFirst("[$][$]", "");
						this.replaceCellString(ParamName, cell);
					}
				}
			}
		}
		return skip;
	}
	/**
	 * Merges each column from firstRow to lastRow - 1. lastRow is included only when the cells at
	 * both firstRow and lastRow are blank. Example: rows 5 to 11 merge 5–10, or 5–11 if rows 5 and
	 * 11 are both blank in that column. Nothing is merged when firstRow >= lastRow.
	 */
	private void mergetCol(List<Integer> list,int firstRow,int lastRow){
		if(list==null){
			return;
		}
		Iterator<Integer> iterator=list.iterator();
		while(iterator.hasNext()){
			int col=iterator.next();
			if(firstRow>=lastRow){
				continue;
			}
			if(StringUtils.isBlank(this.getText(lastRow, col))){
				if(StringUtils.isBlank(this.getText(firstRow, col))){
					sheet.addMergedRegion(new CellRangeAddress(firstRow,lastRow,col,col));
				}else{
					sheet.addMergedRegion(new CellRangeAddress(firstRow,lastRow-1,col,col));					
				}
			}else{
				sheet.addMergedRegion(new CellRangeAddress(firstRow,lastRow-1,col,col));
			}
		}	
	}
	/**
	 * Returns "" for a missing row or cell. A numeric cell is returned as its double text, such as
	 * "3.0".
	 */
	private String getText(int rownum, int cellnum){
		String s="";
		XSSFRow row=sheet.getRow(rownum);
		if(row==null){
			return "";
		}
		XSSFCell cell=row.getCell(cellnum);
		if(cell==null){
			return "";
		}
		s=cell.getCellType()==XSSFCell.CELL_TYPE_NUMERIC?""+cell.getNumericCellValue():cell.getStringCellValue();
		return s;
	}
	
	/**
	 * A leading "#" marks an expression for getParse; otherwise the name is read as a plain
	 * parameter.
	 */
	private void replaceCellString(String ParamName, XSSFCell cell) {
		String value2 = "";
		if (ParamName.startsWith("#")) {
			String s = ParamName.replaceFirst("#", "");
			value2 = input.getParse(s);
		} else {
			value2 = input.getParam(ParamName);
		}
		try {
			// Any value that toNumber takes is stored as a number. Codes such as "007", and text that
			// fails to parse, including a missing value, are written as a string in the catch.
			cell.setCellValue(toNumber(value2));
			LogUtils.error("value2=" + value2);
			// A number without a dot gets a "0" display format. The new style copies the template
			// cell's alignment, font, non-zero fill colour and borders. A fresh style is created
			// for every such cell.
			if (value2.indexOf(".") == -1) {
				XSSFDataFormat format = workbook.createDataFormat();
				XSSFCellStyle cellstyle = workbook.createCellStyle();
				cellstyle.setDataFormat(format.getFormat("0"));
				cellstyle.setAlignment(cell.getCellStyle().getAlignment());
				cellstyle.setVerticalAlignment(cell.getCellStyle().getVerticalAlignment());
				cellstyle.setFont(workbook.getFontAt(cell.getCellStyle().getFontIndex()));
				if (cell.getCellStyle().getFillForegroundColor() != 0) {
					cellstyle.setFillForegroundColor(cell.getCellStyle().getFillForegroundColor());
				} 
				cellstyle.setBorderBottom(cell.getCellStyle().getBorderBottom());
				cellstyle.setBorderLeft(cell.getCellStyle().getBorderLeft());
				cellstyle.setBorderTop(cell.getCellStyle().getBorderTop());
				cellstyle.setBorderRight(cell.getCellStyle().getBorderRight());
				cell.setCellStyle(cellstyle);
			}
		} catch (Exception e) {
			cell.setCellValue(value2);
		}
	}

	/**
	 * Copies the rows firstRow .. firstRow + rows - 1 into new rows directly below starRow, after
	 * shifting everything below starRow down by rows. Row heights, merges starting at the source
	 * cells, styles and values are carried over.
	 */
	public void insertRow(XSSFSheet insertSheet, int firstRow, int starRow, int rows) {
		// Every expansion with an entry, outer and nested, counts the inserted rows.
		for(Integer key:map.keySet()){
			map.put(key, map.get(key)+rows);
		}
		int shiftStart = starRow + 1;
		// If the shift throws, one empty row is appended past the end and the shift is retried.
		try {
			insertSheet.shiftRows(shiftStart, insertSheet.getLastRowNum(), rows, true, false);
		} catch (Exception e) {
			insertSheet.createRow(insertSheet.getLastRowNum() + 1);
			insertSheet.shiftRows(starRow + 1, insertSheet.getLastRowNum(), rows, true, false);
			e.printStackTrace();
		}
		int targetIndex = starRow - 1;
		for (int offset = 0; offset < rows; offset++) {
			targetIndex++;
			XSSFRow sourceRow = insertSheet.getRow(firstRow + offset);
			XSSFRow targetRow = insertSheet.createRow(targetIndex + 1);
			targetRow.setHeight(sourceRow.getHeight());
			for (short m = sourceRow.getFirstCellNum(); m < sourceRow.getLastCellNum(); m++) {
				XSSFCell sourceCell = sourceRow.getCell(m);
				XSSFCell targetCell = targetRow.createCell(m);
				if (sourceCell != null) {
					// Only merges whose top-left is the source cell are copied, keeping their
					// height and width.
					CellRangeAddress range = this.getMergeCells(sourceRow.getRowNum(), m);
					if (range != null) {
						sheet.addMergedRegion(new CellRangeAddress(targetRow.getRowNum(), targetRow.getRowNum() + range.getLastRow() - range.getFirstRow(), range.getFirstColumn(), range.getLastColumn()));
					}
					XSSFCellStyle cellstyle = workbook.createCellStyle();
					cellstyle.setAlignment(sourceCell.getCellStyle().getAlignment());
					cellstyle.setFont(workbook.getFontAt(sourceCell.getCellStyle().getFontIndex()));
					cellstyle.setFillBackgroundColor(sourceCell.getCellStyle().getFillBackgroundColor());
					cellstyle.setFillForegroundColor(sourceCell.getCellStyle().getFillForegroundColor());
					cellstyle.setFillPattern(sourceCell.getCellStyle().getFillPattern());
					cellstyle.setBorderBottom(sourceCell.getCellStyle().getBorderBottom());
					cellstyle.setBorderLeft(sourceCell.getCellStyle().getBorderLeft());
					cellstyle.setBorderTop(sourceCell.getCellStyle().getBorderTop());
					cellstyle.setBorderRight(sourceCell.getCellStyle().getBorderRight());
					// The target cell ends up sharing the source cell's style object.
					cellstyle = sourceCell.getCellStyle();
					targetCell.setCellStyle(cellstyle);
					// Cells that are not numeric, formula or boolean are copied through their
					// string value.
					targetCell.setCellType(sourceCell.getCellType());
					if (sourceCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
						targetCell.setCellValue(sourceCell.getNumericCellValue());
					} else if (sourceCell.getCellType() == XSSFCell.CELL_TYPE_FORMULA) {
						targetCell.setCellFormula(sourceCell.getCellFormula());
					} else if (sourceCell.getCellType() == XSSFCell.CELL_TYPE_BOOLEAN) {
						targetCell.setCellValue(sourceCell.getBooleanCellValue());
					} else {
						targetCell.setCellValue(sourceCell.getStringCellValue());
					}
				}
			}
		}
	}

	/**
	 * Logs the input as JSON at error level, then keeps it for the fill.
	 */
	@Override
	public void setInput(ActionContent input) {
		LogUtils.error(input.toJson());
		this.input = input;
	}

	@Override
	public void addSheet(String newSheetName) {
		try {
			// Copies the first sheet's merges, widths, styles and text into a new last sheet. Cells
			// that are not strings become empty text.
			XSSFSheet oldsheet = workbook.getSheetAt(0);
			XSSFSheet newsheet = workbook.createSheet();
			workbook.setSheetName(workbook.getNumberOfSheets() - 1, newSheetName);
			for (int i = 0; i < oldsheet.getNumMergedRegions(); i++) {
				CellRangeAddress region = oldsheet.getMergedRegion(i);
				newsheet.addMergedRegion(region);
			}
			for (int rownum = 0; rownum <= oldsheet.getLastRowNum(); rownum++) {
				XSSFRow row = oldsheet.getRow(rownum);
				if (row != null) {
					XSSFRow newrow = newsheet.createRow(rownum);
					newrow.setHeight(row.getHeight());
					for (int i = 0; i < row.getLastCellNum(); i++) {
						XSSFCell oldcell = row.getCell((short) i);
						// Column width and hidden flag are copied for each column up to the row's
						// last cell, and this repeats for every row.
						int colnumwidth = oldsheet.getColumnWidth((short) i);
						newsheet.setColumnWidth((short) i, (short) colnumwidth);
						newsheet.setColumnHidden(i, oldsheet.isColumnHidden(i));
						if (oldcell != null) {
							XSSFCell newcell = newrow.createCell((short) i);
							XSSFCellStyle cellstyle = workbook.createCellStyle();
							cellstyle.cloneStyleFrom(oldcell.getCellStyle());
							newcell.setCellStyle(cellstyle);
							String value = "";
							if (oldcell.getCellType() == oldcell.CELL_TYPE_STRING) {
								value = oldcell.getStringCellValue();
							}
							newcell.setCellValue(value);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies a sheet from another .xlsx file into this workbook. The sheet is chosen by name, or
	 * by oldIndex when the name is null. It is named newSheetName, or the source name when that is
	 * null, and moved to position newIndex. Returns silently when the file is absent, and only
	 * prints other exceptions.
	 */
	@Override
	public void addSheet(String FileName, String oldSheetName, int oldIndex, String newSheetName, int newIndex) {
		XSSFWorkbook oldWorkbook = null;
		try {
			File f = new File(FileName);
			if (!f.exists()) {
				return;
			}
			FileInputStream fis = new FileInputStream(f);
			try {
				oldWorkbook = new XSSFWorkbook(fis);
			} finally {
				fis.close();
			}
			if (oldSheetName == null) {
				oldSheetName = oldWorkbook.getSheetName(oldIndex);
			}
			XSSFSheet oldsheet = oldWorkbook.getSheet(oldSheetName);
			XSSFSheet newsheet = workbook.createSheet();
			String s = newSheetName == null ? oldSheetName : newSheetName;
			workbook.setSheetName(workbook.getSheetIndex(newsheet), s);
			workbook.setSheetOrder(s, newIndex);
			for (int i = 0; i < oldsheet.getNumMergedRegions(); i++) {
				CellRangeAddress region = oldsheet.getMergedRegion(i);
				newsheet.addMergedRegion(region);
			}
			for (int rownum = 0; rownum <= oldsheet.getLastRowNum(); rownum++) {
				XSSFRow row = oldsheet.getRow(rownum);
				if (row != null) {
					XSSFRow newrow = newsheet.createRow(rownum);
					newrow.setHeight(row.getHeight());
					for (int i = 0; i < row.getLastCellNum(); i++) {
						XSSFCell oldcell = row.getCell((short) i);
						// Column widths are copied only while walking row 2.
						if (rownum == 2) {
							int colnumwidth = oldsheet.getColumnWidth((short) i);
							newsheet.setColumnWidth((short) i, (short) colnumwidth);
						}
						if (oldcell != null) {
							XSSFCell newcell = newrow.createCell((short) i);
							newcell.setCellType(XSSFCell.CELL_TYPE_STRING);
							XSSFCellStyle cellstyle = workbook.createCellStyle();
							cellstyle.setAlignment(oldcell.getCellStyle().getAlignment());
							cellstyle.setFillBackgroundColor(oldcell.getCellStyle().getFillBackgroundColor());
							cellstyle.setFillForegroundColor(oldcell.getCellStyle().getFillForegroundColor());
							// The source font belongs to the other workbook, so its XML is copied
							// into a new font created in this one.
							XSSFFont newFont = workbook.createFont();
							newFont.getCTFont().set(oldWorkbook.getFontAt(oldcell.getCellStyle().getFontIndex()).getCTFont());
							cellstyle.setFont(newFont);
							cellstyle.setFillPattern(oldcell.getCellStyle().getFillPattern());
							cellstyle.setBorderBottom(oldcell.getCellStyle().getBorderBottom());
							cellstyle.setBorderLeft(oldcell.getCellStyle().getBorderLeft());
							cellstyle.setBorderTop(oldcell.getCellStyle().getBorderTop());
							cellstyle.setBorderRight(oldcell.getCellStyle().getBorderRight());
							newcell.setCellStyle(cellstyle);
							String value = "";
							if (oldcell.getCellType() == oldcell.CELL_TYPE_STRING) {
								value = oldcell.getStringCellValue();
							}
							newcell.setCellValue(value);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oldWorkbook != null) {
				try {
					oldWorkbook.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the merged region whose top-left cell is (row, col), or null. A cell inside a merge
	 * but not at its corner gives null.
	 */
	private CellRangeAddress getMergeCells(int row, int col){
		for(int i=0;i<sheet.getNumMergedRegions();i++){
			CellRangeAddress region = sheet.getMergedRegion(i);
			if(region.getFirstRow()==row&&region.getFirstColumn()==col){
				return region;
			}
		}
		return null;
	}
	
	/**
	 * True when (row, col) lies anywhere in a merged region of the current sheet.
	 */
	private boolean isMergeCells(int row, int col){
		for(int i=0;i<sheet.getNumMergedRegions();i++){
			CellRangeAddress region = sheet.getMergedRegion(i);
			if(region.isInRange(row, col)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Writes the workbook without running any replacement. An IOException is rethrown unchecked.
	 */
	@Override
	public void save() {
		if (this.out != null) {
			try {
				workbook.write(out);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Fills every sheet in index order, then writes to the stream if one was given. Any failure is
	 * rethrown unchecked.
	 */
	@Override
	public void write() {
		try {
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
				this.replaceSheet(i);
			}
			if (this.out != null) {
				workbook.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Closes the workbook, then the stream. Exceptions are only printed.
	 */
	@Override
	public void close() {
		try {
			workbook.close();
			if (this.out != null) {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the merges from last to first, so removing one never shifts an index still to be
	 * checked. A merge is removed when a later merge contains any of its four corners, which
	 * leaves the later one. Example: with A (rows 5–6, column 2) added before B (rows 5–10, column
	 * 2), A is removed.
	 */
	private void repairMerge() {
		for (int i = sheet.getNumMergedRegions() - 1; i > -1; i--) {
			CellRangeAddress region = sheet.getMergedRegion(i);
			if (isRepeat(i + 1, region)) {
				sheet.removeMergedRegion(i);
			}
		}
	}

	/**
	 * Checks merges from index onward for one containing a corner of source.
	 */
	private boolean isRepeat(int index, CellRangeAddress source) {
		for (int i = index; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress region = sheet.getMergedRegion(i);
			if (region.isInRange(source.getFirstRow(), source.getFirstColumn()) 
					|| region.isInRange(source.getFirstRow(), source.getLastColumn()) 
					|| region.isInRange(source.getLastRow(),source.getFirstColumn()) 
					|| region.isInRange(source.getLastRow(), source.getLastColumn())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Demo run: a "detail" list of five records, each holding a nested "rs" list of three records,
	 * plus a few top-level parameters. It adds a sheet, fills and writes the workbook, then closes
	 * it.
	 */
	public static void main(String[] args) {
		try {
			ExcelTemplatePoi el = new ExcelTemplatePoi();
			el.setInputFile("/Users/demo/Desktop/出口货物报关单-带背景.xlsx");
			el.setOutputSream(new FileOutputStream(new File("/Users/demo/Desktop/output.xlsx")));
			ActionContent input = new ActionContent();
			JList group = new JList();
			for (int i = 0; i < 5; i++) {
				JObject obj = new JObject();
				obj.put("title", "标题:" + i);
				obj.put("total", i);
				obj.put("goodsNameEN", "√");
				obj.put("distrApply", "2.123");
				JList rs = new JList();
				for (int j = 0; j < 3; j++) {
					JObject obj2 = new JObject();
					obj2.put("goodsSpec", "a:" + i);
					obj2.put("a", "a:" + i);
					obj2.put("b", "中文:" + i);
					rs.addJObject(obj2);
				}
				obj.put("rs", rs);
				group.addJObject(obj);
			}
			input.setParam("detail", group);
			input.setParam("companyName", "1.0000");
			input.setParam("companyNameEN", "sample& goods co;");
			input.setParam("portNo", "123");
			input.setParam("title", "测试");
			el.setInput(input);
			el.addSheet("123");
			el.write();
			el.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
