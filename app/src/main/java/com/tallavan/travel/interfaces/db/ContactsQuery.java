package com.tallavan.travel.interfaces.db;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.util.VersionUtils;

/**
 * This interface defines constants for the Cursor and CursorLoader, based on
 * constants defined in the {@link ContactsContract.Contacts} class.
 */
public interface ContactsQuery {
	// A content URI for the phone numbers data table
	Uri CONTENT_URI = Phone.CONTENT_URI;

	// The search/filter query Uri
	Uri FILTER_URI = Contacts.CONTENT_FILTER_URI;
	
	// The selection clause for the CursorLoader query (no restriction)
	@SuppressLint("InlinedApi")
    final static String SELECTION = null;

	/**
	 * This is computed once, when the interface is first initialised, from the application
	 * instance. It stays fixed for the process even if the saved preference later changes.
	 */
	@SuppressLint("InlinedApi")
    final static String SORT_ORDER = ContactDBPreference.getSortColumn(AppApplication.getInstance());

	/**
	 * This must stay below SORT_ORDER. Static fields initialise in text order, so buildProjection
	 * would otherwise put null in slot 6.
	 */
	final static String[] PROJECTION = buildProjection();

	// The query projection (for API versions 11 and higher, use
	// the <code>Contacts</code> constants).
	@SuppressLint("InlinedApi")
	static String[] buildProjection() {
		// The entry order fixes the index constants below, and adding or moving an entry shifts
		// them. Slot 2 is DISPLAY_NAME_PRIMARY on Honeycomb and later, otherwise DISPLAY_NAME.
		// Slot 3 is the thumbnail URI on Honeycomb and later, otherwise PHOTO_ID.
		return new String[]{
			Phone._ID, 
			Phone.LOOKUP_KEY,
			VersionUtils.hasHoneycomb() ? Phone.DISPLAY_NAME_PRIMARY : Phone.DISPLAY_NAME,
			VersionUtils.hasHoneycomb() ? Phone.PHOTO_THUMBNAIL_URI : Phone.PHOTO_ID,
			Phone.HAS_PHONE_NUMBER,
			Phone.STARRED,
			SORT_ORDER,
			Phone.NUMBER
			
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
	// The column index for the _ID column
	int ID = 0;
    
	// The column index for the LOOKUP_KEY column
	int LOOKUP_KEY = 1;
	
	// The column index for the DISPLAY_NAME column
	int DISPLAY_NAME = 2;

	// The column index for the PHOTO_THUMBNAIL_DATA column
	int PHOTO_THUMBNAIL_DATA = 3;

	// The column index for the HAS_PHONE_NUMBER column
	int HAS_PHONE_NUMBER = 4;
	int STARRED = 5;
	/**
	 * Slot 6 holds whichever column SORT_ORDER names, for example phonebook_label.
	 */
	int SORT_KEY = 6;
	/**
	 * PHONE is 7 here but 3 in SearchContactsQuery, so the two index sets cannot be swapped.
	 */
	int PHONE = 7;
}
