package com.aspose.cells;

/**
 * Stand-in for Aspose Cells' PdfSaveOptions: whether a sheet's columns are shrunk onto one page width.
 */
public class PdfSaveOptions {
	boolean onePageWide;

	public void setAllColumnsInOnePagePerSheet(boolean onePageWide) {
		this.onePageWide = onePageWide;
	}
}
