package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Stand-in for Aspose Cells' Worksheet: a POI sheet, read as lines of text for rendering.
 */
public class Worksheet {
	final Sheet sheet;

	Worksheet(Sheet sheet) {
		this.sheet = sheet;
	}

	/** Each row's cells shown as in Excel, padded to 12 characters a column. */
	List<String> lines() {
		DataFormatter f = new DataFormatter();
		List<String> lines = new ArrayList<String>();
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			StringBuilder sb = new StringBuilder();
			for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
				Cell cell = row.getCell(c);
				sb.append(String.format("%-12s", cell == null ? "" : f.formatCellValue(cell)));
			}
			lines.add(sb.toString().replaceAll("\\s+$", ""));
		}
		return lines;
	}
}
