package com.tallavan.travel.interfaces;

import android.view.View;

/**
 * 
 * <p>
 * Description: inheritance View.onClickListener class ,if need check status
 * first,plase override canNotClick method
 * </p>
 * 
 */
public class OnCanClicklistener implements View.OnClickListener {

	/**
	 * The constructor always overwrites this default.
	 */
	private boolean needRegister = true;

	public OnCanClicklistener(boolean needRegister) {
		this.needRegister = needRegister;
	}

	/**
	 * need override method
	 */
	public void canNotClick() {
		// Does nothing by default.
		;
	};

	@Override
	public void onClick(View v) {
		// When needRegister is false the click does nothing, so a subclass that handles that case
		// must override onClick too.
		if (needRegister) {
			canNotClick();
		}
	}

	public void setNeedRegister(boolean needRegister) {
		this.needRegister = needRegister;
	}

}
