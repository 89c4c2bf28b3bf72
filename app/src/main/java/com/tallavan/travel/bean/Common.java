/*
 * Holds app-wide settings: file and API server addresses, domain, service phone, the
 * phone-ordering flag, two app URLs, distributor limits and insurance timing values. The private
 * fields are reached through getters and setters. AppUrl, AppUrlTencent, distrInfoEditPeriod and
 * distrShareDistanceLimit are public with no accessors, so callers read and write them directly.
 * toString prints every field, public ones included.
 */
package com.tallavan.travel.bean;

/**
 * 通用数据
 * 
 */
public class Common {
	/**
	 * The setters for these two capitalised fields assign without "this.", which works only
	 * because the parameter names differ in case.
	 */
	private String FileServer;
	private String ApiServer;
	
	private String domainName;		//域名
	private String serverPhone;		//服务电话
	
	/**
	 * Kept as a String, so callers must compare against the text "0" or "1", not an int.
	 */
	private String isOrderByPhone;		//是否支持电话下单(0:支持、1：不支持)
	
	/**
	 * Public with no getter or setter, so any code holding a Common can change it directly.
	 */
	public String AppUrl;
	public String AppUrlTencent;
	
	/**
	 * Both distributor limits are Strings, so callers must parse them before doing any numeric
	 * comparison.
	 */
	public String distrInfoEditPeriod;		//分销商账号信息编辑截止日期,0不限制,<0=返回：FALSE<=周期大于0，则返回：TRUE
	public String distrShareDistanceLimit;		//成为分销商距离限制(*KM),<=0:限制允许负数
	/**
	 * These three timing values and insuranceAudit are ints, so they read 0 until set; for
	 * insuranceAudit, 0 is the no-review case.
	 */
	private int insAdvBegin;		//提前投保时间（天）:FlightDepDateTime-NOW()<=2,提示用户取消投保.
	private int insAdvEnd;		//提前生效时间（小时）：航班起飞前24小时
	private int insAdvPeriod;
	private int insuranceAudit;//投保是否需要审核 1需要 0不需要

	public String getIsOrderByPhone() {
		return isOrderByPhone;
	}

	public void setIsOrderByPhone(String isOrderByPhone) {
		this.isOrderByPhone = isOrderByPhone;
	}

	public String getApiServer() {
		return ApiServer;
	}

	public void setApiServer(String apiServer) {
		ApiServer = apiServer;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getFileServer() {
		return FileServer;
	}

	public void setFileServer(String fileServer) {
		FileServer = fileServer;
	}
	
	public String getServerPhone() {
		return serverPhone;
	}

	public void setServerPhone(String serverPhone) {
		this.serverPhone = serverPhone;
	}

	public int getInsAdvBegin() {
		return insAdvBegin;
	}

	public void setInsAdvBegin(int insAdvBegin) {
		this.insAdvBegin = insAdvBegin;
	}

	public int getInsAdvEnd() {
		return insAdvEnd;
	}

	public void setInsAdvEnd(int insAdvEnd) {
		this.insAdvEnd = insAdvEnd;
	}

	public int getInsAdvPeriod() {
		return insAdvPeriod;
	}

	public void setInsAdvPeriod(int insAdvPeriod) {
		this.insAdvPeriod = insAdvPeriod;
	}

	public int getInsuranceAudit() {
		return insuranceAudit;
	}

	public void setInsuranceAudit(int insuranceAudit) {
		this.insuranceAudit = insuranceAudit;
	}

	@Override
	public String toString() {
		// Lists all thirteen fields in declaration order; a new field has to be added here by hand
		// to appear in logs.
		return "Common{" +
				"FileServer='" + FileServer + '\'' +
				", ApiServer='" + ApiServer + '\'' +
				", domainName='" + domainName + '\'' +
				", serverPhone='" + serverPhone + '\'' +
				", isOrderByPhone='" + isOrderByPhone + '\'' +
				", AppUrl='" + AppUrl + '\'' +
				", AppUrlTencent='" + AppUrlTencent + '\'' +
				", distrInfoEditPeriod='" + distrInfoEditPeriod + '\'' +
				", distrShareDistanceLimit='" + distrShareDistanceLimit + '\'' +
				", insAdvBegin=" + insAdvBegin +
				", insAdvEnd=" + insAdvEnd +
				", insAdvPeriod=" + insAdvPeriod +
				", insuranceAudit=" + insuranceAudit +
				'}';
	}
}
