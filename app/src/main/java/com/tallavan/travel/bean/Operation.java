package com.tallavan.travel.bean;

/**
 * 操作项
 */
public class Operation {
}
