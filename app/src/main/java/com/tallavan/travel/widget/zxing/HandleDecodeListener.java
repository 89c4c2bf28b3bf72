/*
 * Callback that receives a decoded ZXing Result from the scanner.
 */
package com.tallavan.travel.widget.zxing;

import com.google.zxing.Result;

public interface HandleDecodeListener {

	/**得到结果*/
	void result(Result result);
	
}
