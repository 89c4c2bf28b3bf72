/*
 * Common response envelope with a code and two message fields, msg and message.
 */
package com.tallavan.travel.bean;

/**
 * decription: 请求信息基本结果
 */

public class BaseMsg {
  public String code;
  public String msg;
  public String message;
}
