/*
 * Imports rows from the first sheet of an .xls workbook into a database table, and in main builds
 * a monthly revenue report from a sheet. importFromStream handles each non-blank row from startRow
 * onward. It stores every cell under its column letter in the context's engine and in a string
 * map, and lets an optional check class named by the checkClass parameter accept or reject the
 * row. For an accepted row it evaluates each field=expression mapping against the context and
 * executes one Insert. importFromFile and the four-argument overload only supply the stream or a
 * new context. getCellValue and getDateCellValue read cells leniently, falling back through text
 * and number.
 */
package jvc.util.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jvc.util.CheckUtils;
import jvc.util.DateUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.util.db.Insert;
import jvc.web.action.ActionContent;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Excell 文件处理。
 */
public class ImportPoi {
	/**
	 * @param strFile
	 * @param strTable
	 * @param strFields
	 * @param startRow
	 * @param input
	 * @return
	 */
	public static int importFromFile(String strFile, String strTable,
			String strFields, int startRow, ActionContent input) {
		int returnValue = 0;
		try {
			// A missing file is printed and reported as zero imported rows rather than thrown.
			returnValue = importFromStream(new FileInputStream(strFile),
					strTable, strFields, startRow, input);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	public static int importFromStream(InputStream stream, String strTable,
			String strFields, int startRow) {
		// Delegates with a new, empty ActionContent as the context.
		return importFromStream(stream, strTable, strFields, startRow, new ActionContent());
	}

	/**
	 * 判断是否为空行
	 * 
	 * @param hsRow
	 * @return
	 */
	private static boolean isBlankRow(HSSFRow hsRow) {
		int celltype;
		HSSFCell cell;

		// Scans from the first cell index to one past getLastCellNum. Missing cells count as
		// blank, and the first cell of any other type makes the row non-blank.
		for (int j=hsRow.getFirstCellNum();j<(hsRow.getLastCellNum()+1);j++){
			cell=hsRow.getCell(j);
			if (cell!=null) {
				celltype = cell.getCellType();
				if (celltype != cell.CELL_TYPE_BLANK)
					return false;
			}
		}
		
		return true;
	}

	/**
	 * 从流导入数据库</br> ， 文件都是excel文件，字段映射要符合以下约定：</br>
	 * 使用 数据库字段=取值表达式 的形式。</br> 例如：tel=A表示把A列的值填写到数据库字段tel中。</br>
	 * 导入会将导入行各列的值以列名（A、B、C...）存入input的变量中，
	 * 以供在checkClass限制类使用。</br>
	 * 
	 * @param strmInput
	 *            输入流
	 * @param strTable
	 *            表名
	 * @param strFields
	 *            字段映射
	 * @param startRow
	 *            起始行
	 * @param input
	 *            上下文
	 * @return 成功导入数据的条数
	 */
	public static int importFromStream(InputStream strmInput, String strTable,
			String strFields, int startRow, ActionContent input) {
		int i = 0;
		short j = 0;
		HSSFRow hsRow = null;
		HSSFCell cell = null;
		String strField = "";
		HSSFSheet sheet = null;
		int success = 0;
		// Columns read so far, so a blank one is cleared in every later row.
		int width = 0;

		try {
			LogUtils.info("start Import");
			HSSFWorkbook model = new HSSFWorkbook(strmInput);
			sheet = model.getSheetAt(0);
			// Mappings are separated by semicolons, e.g. "tel=A;name=B" gives two entries, each
			// later split on "=".
			String[] field = strFields.split(";");

			// Logged count only; rows that turn out null, blank or rejected are not subtracted.
			LogUtils.info("Import Records:" + (sheet.getLastRowNum() + 1 - startRow));
			for (i = startRow; i < (sheet.getLastRowNum() + 1); i++) {
				hsRow = sheet.getRow(i);
				// Rows never written in the sheet come back null and are skipped.
				if (hsRow==null)
					continue;
				Map<String, String> inputMap = new HashMap<String, String>();
				// Blank rows are skipped before width is widened, so they neither get inserted nor
				// change the range of cleared columns.
				if (isBlankRow(hsRow)) // Blank Line
					continue;
				// width only grows. After a row with getLastCellNum 5 and then one with 3, the
				// second row still visits indexes 0 to 5, resetting the columns it lacks to "".
				width = Math.max(width, hsRow.getLastCellNum() + 1);
				for (int j1 = 0; j1 < width; j1++) {
					cell = hsRow.getCell(j1);
					// Column index to letter: 0 gives "A", 2 gives "C".
					String label = Character.toString((char) (65 + j1));
					// Blank or absent cells overwrite the engine entry with "" so the previous
					// row's value is not reused; inputMap gets no entry for them.
					if (cell==null || cell.getCellType() == cell.CELL_TYPE_BLANK) {
						input.engine.put(label, "");
						continue;
					}
					if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
						// Date-formatted numeric cells go to the engine as a Date but to inputMap
						// as text from DateUtils.toString.
						if (HSSFDateUtil.isCellDateFormatted(cell)) {
							input.engine.put(label, cell.getDateCellValue());
							inputMap.put(label, DateUtils.toString(cell
									.getDateCellValue()));
						} else
							try{
							// If reading the number fails, the error is logged and the engine
							// keeps whatever this column held before.
							input.engine.put(label, cell.getNumericCellValue());
							    inputMap.put(label, String.valueOf(cell.getNumericCellValue()));
							}
							catch(Exception e){
								LogUtils.error("label="+label+" cell="+cell);
								e.printStackTrace();
							}
					} else {
						// Any other cell type is read as text, and the label and text are logged
						// for each such cell.
						inputMap.put(label, cell.getStringCellValue());
						input.engine.put(label, cell.getStringCellValue());
						LogUtils.info(label+" "+cell.getStringCellValue());
					}
				}
				
				// An empty checkClass accepts every row. Otherwise the named ImportCheck class is
				// loaded without initialization, a new instance is created for each row, and its
				// check(input, inputMap) result decides whether the row is inserted.
				String checkClass = input.getParam("checkClass");
				// 判断是否符合约束条件
				if (!(!checkClass.equals("")) || (((ImportCheck) Class.forName(
						checkClass, false, ImportPoi.class.getClassLoader())
						.asSubclass(ImportCheck.class).newInstance())).check(input, inputMap)) {

					Insert insert = new Insert(strTable);
					for (j = 0; j < field.length; j++) {
						strField = field[j];
						// Entries without "=" are ignored; of "a=b=c" only "a" as the column and
						// "b" as the expression are used.
						if (input != null && strField.contains("=")) {
							// 字段映射
							String fieldName = strField;
							String[] arr = fieldName.split("=");
							if (arr.length >= 2) {// arr[0]为字段名称,arr[1]字段值名称
								String key = arr[0];
								String requestName = arr[1];

								// The context evaluates the expression, so "A" yields what was
								// stored under column A for this row. Dates stay dates; other
								// values are tried as timestamp text, then date text, before
								// falling back to toString.
								Object value = input.eval(requestName);
								if (value instanceof Date)
									insert.setValue(arr[0], (Date) value);							
								else if (value instanceof Double) {
									// Whole doubles are stored as integers, e.g. 12.0 becomes 12.
									// Others become plain decimal text, so 0.0000125 is written as
									// "0.0000125" instead of "1.25E-5".
									if (((Double) value) % 1 == 0)
										insert.setValue(arr[0],StringUtils.toInt(value));
									else
										insert.setValue(arr[0],java.math.BigDecimal.valueOf((Double) value).toPlainString());
								}
								else if (CheckUtils.isTimestamp(String.valueOf(value)))
									insert.setValue(arr[0],StringUtils.toTimestamp(value));
								else if (CheckUtils.isDate(String.valueOf(value)))
									insert.setValue(arr[0],StringUtils.toDate(value));
								else
									insert.setValue(arr[0], value.toString());
							}
						}
					}
					// success counts only rows whose insert reports true; a failed insert is
					// logged and the import continues.
					if (insert.execute()) {
						success++;
					} else {
						LogUtils.error("insert error");
					}
				}
			}

		} catch (java.lang.Exception ioexcep) {
			// Any other exception ends the whole import; rows already inserted stay, and their
			// count is still returned.
			ioexcep.printStackTrace();
		}
		LogUtils.info("End Import sussesful="+success);
		return success;
	}

	/**
	 * 取得EXCell指定单元的日期内容值
	 * 
	 * @param cellSource
	 *            单元
	 * @return
	 */
	public static String getDateCellValue(HSSFCell cellSource) {
		// Tries the cell as a date, then as text, then as a number, returning "" for a null cell
		// or when all three reads fail.
		String value = "";
		try {
			if (cellSource == null)
				value = "";
			else
				value = DateUtils.toString(cellSource
						.getDateCellValue());
		} catch (Exception ee) {
			try {
				value = cellSource.getStringCellValue();
			} catch (Exception e) {
				try {
					value = "" + cellSource.getNumericCellValue();
				} catch (Exception e2) {
					value = "";
				}
			}
		}
		return value;
	}

	/**
	 * 取得EXCell指定单元的内容值
	 * 
	 * @param cellSource
	 *            单元
	 * @return
	 */
	public static String getCellValue(HSSFCell cellSource) {
		// Reads text first, falling back to the number joined to a string, e.g. 5 gives "5.0";
		// null or unreadable cells give "".
		String value = "";
		try {
			if (cellSource == null)
				value = "";
			else
				value = cellSource.getStringCellValue();
		} catch (Exception ee) {
			try {
				value = "" + cellSource.getNumericCellValue();
			} catch (Exception e) {
				value = "";
			}
		}
		return value;
	}

	/**
	 * Spreads each row's amount over twelve monthly rows in a new report sheet, with each month's
	 * recognized, cumulative and remaining income.
	 */
	public static void main(String[] args) throws Exception, IOException {
		ActionContent input=new ActionContent();
		LogUtils.info("start Import");
		HSSFWorkbook model = new HSSFWorkbook(new FileInputStream(new File("/Users/demo/Downloads/手动续费2013年到期日.xls")));
		HSSFSheet sheet = model.getSheetAt(0);
		HSSFRow hsRow = null;
		ExcelPoi el=new ExcelPoi();
        el.setOutputStream(new FileOutputStream(new File("/Users/demo/Downloads/手动续费2013年到期日_财务.xls")));			

		el.createSheet("财务收入－手动续费");	
		int iCol=1;
		el.setHeader("财务收入－手动续费");
		el.setTitle(iCol++,"会计区间");
		el.setTitle(iCol++,"渠道商");
		el.setTitle(iCol++,"中心");
		el.setTitle(iCol++,"地区");
		el.setTitle(iCol++,"门店ID");
		el.setTitle(iCol++,"门店名称");
		el.setTitle(iCol++,"当前状态");
		el.setTitle(iCol++,"续费到期日");
		el.setTitle(iCol++,"续费金额",true);
		el.setTitle(iCol++,"净收入",true);
		el.setTitle(iCol++,"本期应确认收入",true);
		el.setTitle(iCol++,"本期已确认收入（含本期）",false);
		el.setTitle(iCol++,"未确认收入",false);
		int iRow=1;
		// Row 0 is skipped as the header.
		for (int i = 1; i < (sheet.getLastRowNum() + 1); i++) {
			hsRow = sheet.getRow(i);
			if (hsRow==null||isBlankRow(hsRow)) // Blank Line
				continue;
			int period=12;
			// Column 10 is converted to integer cents, so 1000.00 becomes 100000.
			int tranAmount=(int) Math.round(StringUtils.toDouble(getCellValue(hsRow.getCell(10)))*100);
			LogUtils.error("tranAmount="+tranAmount);
			// Integer division drops the remainder, e.g. 100000 / 12 gives 8333 per month.
			int amount=tranAmount/period;
			int lastAmount=0;
			// A row without a readable date in column 7 produces no output rows.
			String date=getDateCellValue(hsRow.getCell(7));
			if (!StringUtils.isBlank(date))
			 for (int curMonthIdx=0;curMonthIdx<period;curMonthIdx++){
				 // Month index 0 maps to twelve months before the column 7 date, and index 11 to
				 // one month before.
				 String curDate=DateUtils.addMonth(date,(period-curMonthIdx)*-1);				 
				 int year=DateUtils.year(curDate);
				 int month=DateUtils.month(curDate);
				 int jCol=1;
				 // The period is the year followed by the month padded to two digits, so month 5
				 // gives "05".
				 el.setText(iRow,jCol++,year+""+StringUtils.formatLen(month+"",2,"0"),"String");
				 el.setText(iRow,jCol++,getCellValue(hsRow.getCell(9)),"String");
				 el.setText(iRow,jCol++,getCellValue(hsRow.getCell(0)),"String");
				 el.setText(iRow,jCol++,hsRow.getCell(1).getStringCellValue(),"String");
				 el.setText(iRow,jCol++,hsRow.getCell(2).getStringCellValue(),"String");
				 el.setText(iRow,jCol++,getCellValue(hsRow.getCell(3)),"String");
				 el.setText(iRow,jCol++,hsRow.getCell(4).getStringCellValue(),"String");
				 el.setText(iRow,jCol++,date,"String");
				 el.setText(iRow,jCol++,getCellValue(hsRow.getCell(6)),"String");

				 // The full amount appears only on the first month's row.
				 if (curMonthIdx==0)
					 el.setText(iRow,jCol++,tranAmount+"","money2");
				 else
					 el.setText(iRow,jCol++,"0","money2");

				 // The last month takes what the eleven equal shares left: 100000 - 11 × 8333 =
				 // 8337, so the cumulative column ends at the full amount and nothing remains.
				 if (curMonthIdx==11)//最后一个
				 {
					 el.setText(iRow,jCol++,(tranAmount-lastAmount)+"","money2");
					 el.setText(iRow,jCol++,tranAmount+"","money2");
					 el.setText(iRow,jCol++,0+"","money2");
				 }
				 else
				 {
					 el.setText(iRow,jCol++,amount+"","money2");
					 el.setText(iRow,jCol++,(curMonthIdx+1)*amount+"","money2");
					 el.setText(iRow,jCol++,tranAmount-(curMonthIdx+1)*amount+"","money2");
				 }
				 // lastAmount holds the shares already recognized so the final month can absorb
				 // the remainder.
				 lastAmount=lastAmount+amount;
				 iRow++;
			}
		}
		// Totals are added before the workbook is written to the output stream.
		el.setTotal();
		el.write();
	}
}
