package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.exception.PdfException;

/**
 * Stand-in for jpedal's PdfDecoder (served by no registry): opens a PDF with PDFBox and renders
 * its pages, numbered from 1, at 72 dpi.
 */
public class PdfDecoder {
	private PDDocument document;

	public PdfDecoder(boolean render) {
	}

	public void openPdfFile(String file) throws PdfException {
		try {
			document = PDDocument.load(new File(file));
		} catch (IOException e) {
			throw new PdfException(file, e);
		}
	}

	public void openPdfFileFromURL(String url, boolean linearized) throws PdfException {
		try (InputStream in = new URL(url).openStream()) {
			document = PDDocument.load(in);
		} catch (IOException e) {
			throw new PdfException(url, e);
		}
	}

	public int getPageCount() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	public BufferedImage getPageAsImage(int page) throws PdfException {
		try {
			return new PDFRenderer(document).renderImage(page - 1);
		} catch (IOException e) {
			throw new PdfException("page " + page, e);
		}
	}

	public void closePdfFile() {
		try {
			if (document != null) document.close();
		} catch (IOException e) {
			// nothing left to release
		}
		document = null;
	}
}
