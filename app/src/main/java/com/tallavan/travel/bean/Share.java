/*
 * Holds a share's list of images and its creation time as plain data.
 */
package com.tallavan.travel.bean;

import java.util.List;

public class Share {
	public List<Image> imgs;

	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
