package com.tallavan.travel.contact;

/**
 * 类型值与它的两个名称
 */
public class Key2Value {
	public int key;
	public String value1;
	public String value2;

	public Key2Value(int key, String value1, String value2) {
		this.key = key;
		this.value1 = value1;
		this.value2 = value2;
	}
}
