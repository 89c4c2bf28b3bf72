package jvc.image;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import com.google.zxing.common.BitMatrix;

/**
 * Draws a bar code matrix (through zxing's own writer), with an optional caption under it.
 */
public class MatrixToImageWriter {
	public static BufferedImage toBufferedImage(BitMatrix matrix) {
		return com.google.zxing.client.j2se.MatrixToImageWriter.toBufferedImage(matrix);
	}

	/** Writes the image in the format; a non-empty caption is centred in a white band below. */
	public static void writeToStream(BitMatrix matrix, String format, String caption, OutputStream stream) throws IOException {
		BufferedImage code = toBufferedImage(matrix);
		BufferedImage image = code;
		if (caption != null && caption.length() > 0) {
			image = new BufferedImage(code.getWidth(), code.getHeight() + 20, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.drawImage(code, 0, 0, null);
			g.setColor(Color.BLACK);
			FontMetrics fm = g.getFontMetrics();
			g.drawString(caption, Math.max(0, (image.getWidth() - fm.stringWidth(caption)) / 2), code.getHeight() + 15);
			g.dispose();
		}
		if (!ImageIO.write(image, format, stream)) throw new IOException("no writer for " + format);
	}
}
