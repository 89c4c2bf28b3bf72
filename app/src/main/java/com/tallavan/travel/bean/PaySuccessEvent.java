/*
 * An event carrying one public flag, which the constructor sets but callers can still overwrite.
 */
package com.tallavan.travel.bean;

/**
 * 支付成功event
 */
public class PaySuccessEvent {
    public boolean isSuccess;

    public PaySuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
