/*
 * Describes one email address with its contact-provider type, and maps types to display labels.
 */
package com.tallavan.travel.contact;

import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class EmailInfo {
	public String address;
	public int type;
	public String label;
	
	public static List<Key2Value> typeList = new ArrayList<Key2Value>();
	static{
		typeList.add(new Key2Value(ContactsContract.CommonDataKinds.Email.TYPE_WORK, "工作", "邮件"));
		typeList.add(new Key2Value(ContactsContract.CommonDataKinds.Email.TYPE_HOME, "个人", "邮件"));
	}
	
	
	/**
	 * A known type returns its first label. Any other key, such as TYPE_OTHER, gets the second
	 * label of the first entry, so a label comes back as long as the list is non-empty.
	 */
	public static String getEmailTypeName(int key){
		for (Key2Value row : typeList) {
			if(row.key == key){
				return row.value1;
			}
		}
		return typeList.get(0).value2;
	}

	public EmailInfo(String address, int type) {
		super();
		this.address = address;
		this.type = type;
	}

	@Override
	public String toString() {
		return "EmailInfo [address=" + address + ", type=" + type + ", label="
				+ label + "]";
	}
}
