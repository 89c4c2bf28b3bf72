package com.aspose.cells;

/**
 * Stand-in for Aspose Cells' WorksheetCollection: the sheets of a workbook.
 */
public class WorksheetCollection {
	private final org.apache.poi.ss.usermodel.Workbook book;

	WorksheetCollection(org.apache.poi.ss.usermodel.Workbook book) {
		this.book = book;
	}

	public Worksheet get(int index) {
		return new Worksheet(book.getSheetAt(index));
	}

	public int getCount() {
		return book.getNumberOfSheets();
	}

	public void removeAt(int index) {
		book.removeSheetAt(index);
	}
}
