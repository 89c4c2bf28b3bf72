package com.tallavan.travel.bean;

/**
 *  发布行程，刷新列表界面
 */
public class PostRefreshEvent {
}
