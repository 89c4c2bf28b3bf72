package com.tallavan.travel.bean;

/**
 *  刷新朋友圈
 */
public class RefreshMomentsEvent {
}
