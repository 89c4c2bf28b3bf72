package com.tallavan.travel.luban;

import java.io.File;

/**
 * Callback interface for Luban compress
 */
public interface OnCompressListener {
	/**
	 * Fired when the compression is started, override to handle in your own code
	 */
	void onStart();

	/**
	 * Fires when a compression returns successfully, override to handle in your own code
	 *
	 */
	void onSuccess(File file);

	/**
	 * Fires when a compression fails to complete, override to handle in your own code
	 */
	void onError(Throwable e);

}
