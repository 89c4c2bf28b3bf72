/*
 * Holds a contact's company details as public fields and prints them all in toString.
 */
package com.tallavan.travel.contact;

public class OrganizationInfo {
	public String company;
	
	public int type;
	public String label;
	public String title;
	public String department;
	public String jobDescription;
	public String symbol;
	public String phoneticName;
	public String officeLocation;
	public String phoneticNameStyle;
	
	/**
	 * Sets only company, office location and type; title, department, label and the other text
	 * fields stay null until assigned directly.
	 */
	public OrganizationInfo(String company, String officeLocation, int type) {
		super();
		this.company = company;
		this.officeLocation = officeLocation;
		this.type = type;
	}

	@Override
	public String toString() {
		return "OrganizationInfo [company=" + company + ", type=" + type
				+ ", label=" + label + ", title=" + title + ", department="
				+ department + ", jobDescription=" + jobDescription
				+ ", symbol=" + symbol + ", phoneticName=" + phoneticName
				+ ", officeLocation=" + officeLocation + ", phoneticNameStyle="
				+ phoneticNameStyle + "]";
	}

}
