package com.tallavan.travel.bean;

/**
 *  已读联系人
 */
public class ReadContactEvent {
}
