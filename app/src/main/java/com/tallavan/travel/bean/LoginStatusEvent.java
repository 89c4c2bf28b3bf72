/*
 * Holds one public boolean login outcome set by its constructor.
 */
package com.tallavan.travel.bean;

/**
 * 登录状态
 */

public class LoginStatusEvent {
    public boolean isSuccess = false;
    public LoginStatusEvent(boolean isSuccess){
        this.isSuccess =isSuccess;
    }
}
