/*
 * Wraps a contact photo as raw bytes plus a file id; toString prints every byte of the image.
 */
package com.tallavan.travel.contact;

import java.util.Arrays;

public class PhotoInfo {
	public String photoFileId;
	public byte[] photo;
	
	public PhotoInfo(byte[] photo) {
		super();
		this.photo = photo;
	}
	@Override
	public String toString() {
		return "PhotoInfo [photoFileId=" + photoFileId + ", photo="
				+ Arrays.toString(photo) + "]";
	}
}
