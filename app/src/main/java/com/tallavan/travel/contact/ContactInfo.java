/*
 * Holds one contact row for list display, filled from plain values, as a section title, or from a
 * contacts cursor. Two instances count as equal when their display names match, so lists can be
 * searched or deduplicated by name.
 */
package com.tallavan.travel.contact;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.tallavan.travel.interfaces.db.SearchContactsQuery;
import com.tallavan.travel.util.EmptyUtils;

/**
 * 联系人业务对象。
 *
 */
public class ContactInfo{
	public long id;
	public String lookupKey;
	public String displayName;
	public boolean hasPhoneNumber;
	public long photoId;
	public boolean starred;
	public String sortKey;
	public String phone;
	public String userId;
	public String nameTag;
	public String isV;

	public long contactStatusTimestamp;
	public String contactStatusResPackage;
	public long contactStatusIcon;
	public long contactStatusLabel;
	public String contactStatus;
	public int contactPresence;
	public long nameRawContactId;
	public int inVisibleGroup;

	public String customRingtone;
	public int sendToVoicemail;
	public long lastTimeContaced;
	public int timesContacted;

	/** 归属公司 */
	public String belongCompany;
	/** 是否是好友 */
	public boolean isFriend = false;
	/** 是否是通讯录联系人 */
	public boolean isContact = false;
	/** 是否是标题 */
	public boolean isTitle;

	public ContactInfo(){
		
	}
	
	public ContactInfo(String displayName,String belongCompany,String phone,String userId,boolean isTitle,boolean isFriend,boolean isContact,String nameTag,String isV){
		this.displayName = displayName;
		this.belongCompany = belongCompany;
		this.phone = phone;
		this.userId = userId;
		this.isTitle = isTitle;
		this.isFriend = isFriend;
		this.isContact = isContact;
		this.nameTag = nameTag;
		this.isV = isV;
	}
	
	public ContactInfo(String name,boolean isTitle){
		this.displayName = name;
		this.isTitle = isTitle;
	}
	
	/**
	 * A null cursor leaves every field at its default. Columns are read in order, so if one read
	 * throws, for example because getColumnIndex returned -1 for a missing column, the fields
	 * already read keep their values and the rest stay default; the exception is only logged.
	 */
	public ContactInfo(Cursor c) {
		if(c == null)return;
		try {
			id = c.getLong(c.getColumnIndex(Phone._ID));
			lookupKey = c.getString(c.getColumnIndex(Phone.LOOKUP_KEY));
			// The display name comes from the third column of the search projection, and sortKey
			// from the column named by its sort order.
			displayName = c.getString(c.getColumnIndex(SearchContactsQuery.PROJECTION[2]));
			hasPhoneNumber = c.getInt(c.getColumnIndex(Phone.HAS_PHONE_NUMBER)) == 1;

			phone = c.getString(c.getColumnIndex(Phone.NUMBER));
			starred = c.getInt(c.getColumnIndex(Phone.STARRED)) == 1;
			sortKey = c.getString(c.getColumnIndex(SearchContactsQuery.SORT_ORDER));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Equality depends only on displayName: the other contact must have a non-empty name equal to
	 * this one; any other type falls back to identity comparison.
	 */
	public boolean equals(Object o) {
		if (o instanceof ContactInfo) {
            ContactInfo tmp = (ContactInfo) o;
            return !EmptyUtils.isEmpty(tmp.displayName) && tmp.displayName.equals(this.displayName);
        } else
            return super.equals(o);
	};

	public String toString() {
		return "ContactInfo [id=" + id + ", lookupKey=" + lookupKey
				+ ", displayName=" + displayName + ", hasPhoneNumber="
				+ hasPhoneNumber + ", starred=" + starred + "]";
	}

}
