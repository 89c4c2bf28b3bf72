package com.tallavan.travel.bean;

/**
 * 发布成功event
 */
public class PostEvent {
}
