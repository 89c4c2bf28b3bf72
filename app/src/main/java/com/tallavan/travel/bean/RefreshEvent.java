/*
 * A marker event with no state; its explicit constructor takes no arguments.
 */
package com.tallavan.travel.bean;

/**
 *  专用于下拉刷新
 */
public class RefreshEvent {

    public RefreshEvent() {
    }
}
