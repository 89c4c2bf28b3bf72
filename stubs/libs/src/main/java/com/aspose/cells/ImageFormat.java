package com.aspose.cells;

/**
 * Stand-in for Aspose Cells' ImageFormat: the name of an ImageIO format.
 */
public class ImageFormat {
	final String name;

	private ImageFormat(String name) {
		this.name = name;
	}

	public static ImageFormat getJpeg() {
		return new ImageFormat("jpg");
	}
}
