package com.aspose.cells;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for Aspose Cells' SheetRender: draws a sheet's text, black on white, as one image.
 */
public class SheetRender {
	private final Worksheet sheet;
	private final ImageOrPrintOptions options;

	public SheetRender(Worksheet sheet, ImageOrPrintOptions options) {
		this.sheet = sheet;
		this.options = options;
	}

	/** The whole sheet is page 0. */
	public void toImage(int page, String file) throws Exception {
		List<String> lines = sheet.lines();
		int width = 80;
		for (String s : lines) width = Math.max(width, s.length());
		BufferedImage image = new BufferedImage(width * 8 + 20, lines.size() * 16 + 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		for (int i = 0; i < lines.size(); i++) g.drawString(lines.get(i), 10, 24 + i * 16);
		g.dispose();
		ImageIO.write(image, options.format, new File(file));
	}
}
