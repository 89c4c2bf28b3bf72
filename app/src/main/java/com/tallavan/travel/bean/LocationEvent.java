package com.tallavan.travel.bean;

/**
 * 地理位置变化事件
 */

public class LocationEvent {
}
