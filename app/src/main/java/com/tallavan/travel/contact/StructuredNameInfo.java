package com.tallavan.travel.contact;

/**
 * 姓名描述
 */
public class StructuredNameInfo {
	public String displayName;

	public StructuredNameInfo(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return "StructuredNameInfo [displayName=" + displayName + "]";
	}
}
