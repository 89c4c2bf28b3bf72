package com.tallavan.travel.bean;

/**
 * 供应商_分销商关系对象类
 */
public class ServiceUserInfoBean {
	/**
	 * All fields are public, and any left unset stay null.
	 */
	public String aliance;//首拼字母
	public String relationId;//关系id
	public String toUserId;//目标用户id
	public String userName;//姓名
	public String telePhone;//手机号
	public String belongCompany;//公司名称
	public String relationRemark;//自定义关系名
	public String createTime;//创建时间
	public String isV;//对方用户角色
	public String row;
	public String srcUserId;
	
}
