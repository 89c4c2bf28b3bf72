package com.tallavan.travel.bean;

/**
 * Desc: 城市类
 */

public class City {
}
