/*
 * Holds supplier statistics: three counts with getters and setters, plus a public list of
 * DetailData rows. Each row carries a column name, a count value and a content string, all kept as
 * strings.
 */
package com.tallavan.travel.bean;

import java.util.List;

public class SupplierData {
	private int succseeNum;//成功交易量
	private int userNum;//新增用户量
	private int distrNum;//与你有过交易合作过的分销商
	public List<DetailData> data;
	public int getSuccseeNum() {
		return succseeNum;
	}
	public void setSuccseeNum(int succseeNum) {
		this.succseeNum = succseeNum;
	}
	public int getUserNum() {
		return userNum;
	}
	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}
	public int getDistrNum() {
		return distrNum;
	}
	public void setDistrNum(int distrNum) {
		this.distrNum = distrNum;
	}
	/**
	 * A non-static inner class, so each instance belongs to an enclosing SupplierData; creating
	 * one outside needs that instance.
	 */
	public class DetailData{
		private String columnName;
		private String countValue;
		private String staticsContent;
		public String getColumnName() {
			return columnName;
		}
		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}
		public String getCountValue() {
			return countValue;
		}
		public void setCountValue(String countValue) {
			this.countValue = countValue;
		}
		public String getStaticsContent() {
			return staticsContent;
		}
		public void setStaticsContent(String staticsContent) {
			this.staticsContent = staticsContent;
		}
		
	}
}
