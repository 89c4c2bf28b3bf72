/*
 * Task error identified by its type number; detailMessage is discarded and the message is always
 * the same fixed text.
 */
package com.tallavan.travel.tasks;

public final class TException extends java.lang.Exception {

	private static final long serialVersionUID = 1L;
	public int type = 0;

	public TException(int type, String detailMessage) {
		super("talker task exception");
		this.type = type;
	}

}
