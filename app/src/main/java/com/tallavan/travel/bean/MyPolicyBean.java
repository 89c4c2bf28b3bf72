/*
 * Holds one policy order as string fields plus a buyer list; Lombok's @Data generates accessors,
 * equals, hashCode and toString, and Serializable supports Java serialization.
 */
package com.tallavan.travel.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MyPolicyBean implements Serializable {

	private String payAmount;
	private String isOrderStatus;
	private String createTime;
	private String beginTime;
	private String distributorId;
	private String endTime;
	private String isRecordId;
	private String num;
	private String isType;
	private String email;
	private String backAmount;
	private String userId;
	private String insureNum;
	private String telephone;
	private String productName;
	private String orderId;
	private String isProfit;
	private String planName;
	private String isDateInfo;
	private String destination;
	private String visaCity;
	private String tripPurpose;
	private String insuranceId;
	private String fltNo;
	private String canBackOrder;
	private String planId;
	/**
	 * Stays null until set, like every field here.
	 */
	private List<Buyer> buyer;


	/**
	 * Buyer is a non-static inner class, so creating one needs an enclosing MyPolicyBean, as in
	 * policy.new Buyer().
	 */
	@Data
	public class Buyer implements Serializable {
		private String isRecordId;
		private String birthday;
		private String sex;
		private String userId;
		private String name;
		private String isBuyerId;
		private String cardCode;
		private String cardType;
		private String orderId;
		private String mobile;
		private String eName;
	}
}
