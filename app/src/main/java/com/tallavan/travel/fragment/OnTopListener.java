/*
 * Callback interface that reports an int position through its single method, top.
 */
package com.tallavan.travel.fragment;

public interface OnTopListener {
    void top(int position);
}
