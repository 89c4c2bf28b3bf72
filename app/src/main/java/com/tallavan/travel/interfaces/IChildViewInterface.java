package com.tallavan.travel.interfaces;

import android.view.KeyEvent;

/**
 * Description:activity中页面fragment监听activity的KeyUp
 * 
 */
public interface IChildViewInterface {
	/**
	 * 监听按键弹起
	 * 
	 * @param keyCode
	 * @param event
	 * @return boolean
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event);

}
