/*
 * Holds one token string in a public field.
 */
package com.tallavan.travel.bean;

public class Token {
	public String token;
}
