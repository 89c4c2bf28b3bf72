package com.tallavan.travel.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tallavan.travel.dbhelper.ComonDBUtil;
import com.tallavan.travel.dbhelper.ComonHelper;
import com.tallavan.travel.interfaces.db.SearchContactsQuery;

/**
 * 本地联系人缓存表 contact_tb 的内容提供者，默认按排序字母排列
 */
public class ContactContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.tallavan.travel.provider.contact";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + ComonHelper.CONTACT_TABLE_NAME);

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = ComonDBUtil.get().queryData2AutoCursor(null, ComonHelper.CONTACT_TABLE_NAME, selection,
				selectionArgs, projection, sortOrder != null ? sortOrder : SearchContactsQuery.SORT_ORDER);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + AUTHORITY;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long row = ComonDBUtil.get().insertData(ComonHelper.CONTACT_TABLE_NAME, values);
		if (row == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(row));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = ComonDBUtil.get().deleteData(ComonHelper.CONTACT_TABLE_NAME, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = (int) ComonDBUtil.get().updateData(ComonHelper.CONTACT_TABLE_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}
}
