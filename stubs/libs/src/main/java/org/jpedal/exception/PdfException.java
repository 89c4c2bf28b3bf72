package org.jpedal.exception;

/**
 * Stand-in for jpedal's PdfException (jpedal is served by no registry): a PDF that cannot be
 * opened or rendered.
 */
public class PdfException extends Exception {
	private static final long serialVersionUID = 1L;

	public PdfException(String message, Throwable cause) {
		super(message, cause);
	}
}
