package com.tallavan.travel.interfaces.db;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.tallavan.travel.util.VersionUtils;

/**
 * The column order differs from ContactsQuery, so use only this interface's indices with its
 * projections.
 */
public interface SearchContactsQuery {
	// A content URI for the phone numbers data table
	Uri CONTENT_URI = Phone.CONTENT_URI;

	// The search/filter query Uri
	Uri FILTER_URI = Phone.CONTENT_FILTER_URI;

	@SuppressLint("InlinedApi")
	final static String SELECTION = ContactsQuery.SELECTION;
	
	/**
	 * Reading this value initialises ContactsQuery, which runs getSortColumn.
	 */
	@SuppressLint("InlinedApi")
    final static String SORT_ORDER = ContactsQuery.SORT_ORDER;

	// The query projection (for API versions 11 and higher, use
	// the <code>Contacts</code> constants).
	final static String[] PROJECTION = buildProjection();
	
	@SuppressLint("InlinedApi")
	static String[] buildProjection() {
		// The entry order fixes ID through MIMETYPE below; moving an entry shifts them.
		return new String[] {
			Phone._ID, 
			Phone.LOOKUP_KEY,
			VersionUtils.hasHoneycomb() ? Phone.DISPLAY_NAME_PRIMARY : Phone.DISPLAY_NAME,
			Phone.NUMBER,
			VersionUtils.hasHoneycomb() ? Phone.PHOTO_THUMBNAIL_URI : Phone.PHOTO_ID,
			SORT_ORDER,
			Phone.CONTACT_ID,
			Phone.MIMETYPE
		};
	}
	
	/**
	 * <p>
	 * The index of these values in the projection must correspond to the above
	 * projection.
	 * </p>
	 * <p>
	 * For a "real" app, using a Java constant to track sort column
	 * alternatives is not a good approach. Instead, you should use a string
	 * resource that can be localized.
	 * </p>
	 */
	int QUERY_ID = 1;
	int ID = 0;
	int LOOKUP_KEY = 1;
	int DISPLAY_NAME = 2;
	int PHONE = 3;
	int PHOTO_THUMBNAIL_DATA = 4;
	/**
	 * Index 5 holds the column named by SORT_ORDER.
	 */
	int SORT_KEY = 5;
	int CONTACT_ID = 6;
	/**
	 * Only PROJECTION has this column. PROJECTION_DEFAULT has seven entries, so index 7 is out of
	 * range for it.
	 */
	int MIMETYPE = 7;
	
	/**
	 * This is declared after SORT_ORDER, so the builder sees its value rather than null.
	 */
	final static String[] PROJECTION_DEFAULT = buildProjectionDefault();
	
	@SuppressLint("InlinedApi")
	static String[] buildProjectionDefault() {
		return new String[] {
			Phone._ID, 
			Phone.LOOKUP_KEY,
			VersionUtils.hasHoneycomb() ? Phone.DISPLAY_NAME_PRIMARY : Phone.DISPLAY_NAME,
			Phone.NUMBER,
			VersionUtils.hasHoneycomb() ? Phone.PHOTO_THUMBNAIL_URI : Phone.PHOTO_ID,
			SORT_ORDER,
			Phone.CONTACT_ID
		};
	}
}
