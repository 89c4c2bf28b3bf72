/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.tallavan.travel.widget.circualreveal;

public class ss {
}
