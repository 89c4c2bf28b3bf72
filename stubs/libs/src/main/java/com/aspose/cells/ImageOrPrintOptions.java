package com.aspose.cells;

/**
 * Stand-in for Aspose Cells' ImageOrPrintOptions: the format SheetRender writes (PNG by default).
 */
public class ImageOrPrintOptions {
	String format = "png";

	public void setImageFormat(ImageFormat format) {
		this.format = format.name;
	}
}
