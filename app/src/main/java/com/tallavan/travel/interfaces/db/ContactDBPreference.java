/*
 * Works out which contacts column to sort by and caches it in a static field and in preferences.
 * With nothing cached, it reads the newest phone-data row and picks phonebook_label, else
 * sort_key, else display_name, whichever column exists. Later calls return the static value
 * without touching the provider. A stored boolean flag for contact permission is also read here.
 */
package com.tallavan.travel.interfaces.db;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.tallavan.travel.util.EGLogger;
import com.tallavan.travel.util.EmptyUtils;
import com.tallavan.travel.util.PreferencesUtils;
import com.tallavan.travel.util.SharedPreferenceUtil;

public class ContactDBPreference {
	private static final String CONTACT_PRIVILEGE = "contact_privilege";
	/**
	 * Process-wide cache; once set, later calls ignore the context entirely.
	 */
	private static String SORT;
	public static final String SORT_COLUMN_KEY = "SORT_COLUMN_KEY";
	
	/**
	 * Synchronized on the class, so concurrent first calls probe the provider one at a time.
	 */
	@SuppressLint("InlinedApi")
	public static synchronized String getSortColumn(Context context) {
		EGLogger.getLogger().d("getSortColumn SORT:" + SORT);
		String sortColumn = null;
        if(SORT != null) {
        	sortColumn = SORT;
        } else if(context != null) {
			sortColumn = PreferencesUtils.getString(context, SORT_COLUMN_KEY);
			EGLogger.getLogger().d("getSortColumn start:" + sortColumn);
			
			// The provider is queried only when preferences hold no value either.
			if(sortColumn == null) {
				try {
					ContentResolver cr = context.getContentResolver();
			        Cursor cursor = cr.query(ContactsQuery.CONTENT_URI, null, null, null, "_id desc limit 0,1");
			        if(!EmptyUtils.isEmpty(cursor, true)) {
			            cursor.moveToFirst();
			            if(cursor.getColumnIndex("phonebook_label") != -1) {
			            	sortColumn = "phonebook_label";
			            } else if(cursor.getColumnIndex("sort_key") != -1) {
			            	sortColumn = "sort_key";
			            } else {
			            	sortColumn = "display_name";
			            }
			        	cursor.close();
			        }
			        EGLogger.getLogger().d("sortColumn:" + sortColumn);
				} catch(Exception e) {
					EGLogger.getLogger().e("getSortColumn failed");
				}
			}
			
			// Only a non-empty result is cached, so a failed probe is retried on the next call.
			if(!EmptyUtils.isEmpty(sortColumn)) {
				SORT = sortColumn;
				PreferencesUtils.putString(context, SORT_COLUMN_KEY, SORT);
			}
			// The sort_key fallback is returned but never stored; a null context skips all of this
			// and returns null.
			if(sortColumn == null) {
				sortColumn = "sort_key";
			}
        }
        return sortColumn;
    }
	
	public static boolean haveContactPrivilege() {
		return SharedPreferenceUtil.getRecordBoolean(CONTACT_PRIVILEGE);
	}

}
