/*
 * Groups one contact's name, phone numbers, emails, organization and photo into a single holder
 * whose public fields are set all at once or from just a name and a number.
 */
package com.tallavan.travel.contact;

import android.content.Context;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailInfo {
	public StructuredNameInfo structuredName;
	public List<PhoneInfo> phoneList;
	public List<EmailInfo> emailList;
	public OrganizationInfo organization;

	public PhotoInfo photo;

	public ContactDetailInfo() {
		super();
	}

	public ContactDetailInfo(StructuredNameInfo structuredName,
			List<PhoneInfo> phoneList,List<EmailInfo> emailList,OrganizationInfo organization,PhotoInfo photo) {
		super();
		this.structuredName = structuredName;
		this.phoneList = phoneList;
		this.emailList = emailList;
		this.organization = organization;
		this.photo = photo;
	}

	/**
	 * Builds a minimal contact with one name and a single phone entry typed as mobile, whose label
	 * is looked up through the Context; the email list, organization and photo stay null.
	 */
	public ContactDetailInfo(Context c,String name, String number) {
		super();
		structuredName = new StructuredNameInfo(name);
		phoneList = new ArrayList<PhoneInfo>();
		phoneList.add(new PhoneInfo(c,number, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
	}

	@Override
	public String toString() {
		return "ContactDetailInfo [structuredName=" + structuredName
				+ ", phoneList=" + phoneList + ", emailList=" + emailList
				+ ", organization=" + organization + ", photo=" + photo + "]";
	}
}
