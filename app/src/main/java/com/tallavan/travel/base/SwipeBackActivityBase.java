package com.tallavan.travel.base;

import com.tallavan.travel.widget.swipeback.SwipeBackLayout;

/**
 * Implemented by activities that can be closed by swiping, through their SwipeBackLayout.
 */
public interface SwipeBackActivityBase {
	
	/**
	 * 设置可否滑动
	 * @param enable
	 */
	public void setSwipeBackEnable(boolean enable);
	
	/**
	 * 通过SwipeBackLayout回退到上一页
	 */
	public void scrollToFinishActivity();
	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	public SwipeBackLayout getSwipeBackLayout();
}
