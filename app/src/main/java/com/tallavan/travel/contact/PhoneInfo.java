/*
 * Describes one phone number with its contact-provider type and label, offers three ways to fill
 * the label, and compares entries by number and type.
 */
package com.tallavan.travel.contact;

import android.content.Context;
import android.provider.ContactsContract;

import com.tallavan.travel.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话描述
 *
 */
public class PhoneInfo {
	public String number;
	public int type;
	public String label;

	
	public static List<Key2Value> typeList = new ArrayList<Key2Value>();
	static{
		typeList.add(new Key2Value(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "手机", "电话"));
		typeList.add(new Key2Value(ContactsContract.CommonDataKinds.Phone.TYPE_WORK, "单位", "电话"));
		typeList.add(new Key2Value(ContactsContract.CommonDataKinds.Phone.TYPE_HOME, "住宅", "电话"));
	}

	/**
	 * Here the label always comes from the platform's localized string for the type, so this
	 * constructor needs a non-null Context.
	 */
	public PhoneInfo(Context c,String number, int type) {
		super();
		this.number = number;
		this.type = type;
		this.label = c.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
	}
	
	public PhoneInfo(String number, int type) {
		super();
		this.number = number;
		this.type = type;
	}

	/**
	 * A non-empty label passed in is kept; an empty one is replaced by the platform's localized
	 * label for the type.
	 */
	public PhoneInfo(Context c,String number, int type, String label) {
		super();
		this.number = number;
		this.type = type;
		this.label = label;
		if(EmptyUtils.isEmpty(label)){
			this.label = c.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
		}
	}

	/**
	 * This works like the email lookup: a known key returns its first label, and any other key
	 * gets the first entry's second label.
	 */
	public String getPhoneTypeName(int key){
		for (Key2Value row : typeList) {
			if(row.key == key){
				return row.value1;
			}
		}
		return typeList.get(0).value2;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof PhoneInfo){
			PhoneInfo pi = (PhoneInfo)obj;
			boolean numCom = false;
			if(EmptyUtils.isEmpty(pi.number) && EmptyUtils.isEmpty(this.number)){
				numCom = true;
			}else if(pi.number != null && pi.number.equals(this.number)){
				numCom = true;
			}
			boolean typeCom = false;
			if(pi.type == this.type){
				typeCom = true;
			}
			if(numCom && typeCom){
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "PhoneInfo [number=" + number + ", type=" + type + ", label="
				+ label + "]";
	}
}
