package com.tallavan.travel.interfaces;

/**
 * Description: 调取请求finish监听
 */
public interface OnLoadFinishListener {
    /**
     * 是否成功
     * 
     * @param isSuccess
     */
    void loadFinish(boolean isSuccess);
}
