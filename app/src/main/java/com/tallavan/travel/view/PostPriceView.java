/*
 * Declares an empty class with no fields or methods.
 */
package com.tallavan.travel.view;

public class PostPriceView {
}
