/*
 * Polled payment status of a premium, with an integer status, a user ID and a payment order ID.
 */
package com.tallavan.travel.bean;

/**
 * decription: 轮询保费状态
 */

public class CheckValidateCostPay {
  public int status;

  public String userId;

  public String payOrderId;
}
