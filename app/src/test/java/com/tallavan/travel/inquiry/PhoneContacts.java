package com.tallavan.travel.inquiry;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The phone's contacts for the tests: a contacts provider that answers every query with its people, one phone row each. */
public class PhoneContacts extends ContentProvider {

    static final List<Map<String, Object>> PEOPLE = new ArrayList<>();

    /** Installs the provider with these people: name, phone, name, phone ... */
    public static void hold(String... people) {
        PEOPLE.clear();
        for (int i = 0; i < people.length; i += 2) {
            Map<String, Object> row = new LinkedHashMap<>();
            long id = i / 2 + 1;
            row.put("_id", id);
            row.put("contact_id", id);
            row.put("raw_contact_id", id);
            row.put("lookup", "lookup" + id);
            row.put("display_name", people[i]);
            row.put("sort_key", people[i]);
            row.put("data1", people[i + 1]);
            row.put("has_phone_number", 1);
            row.put("starred", 0);
            row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            row.put("version", "1");
            PEOPLE.add(row);
        }
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : PEOPLE.isEmpty() ? new String[]{"_id"} : PEOPLE.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> person : PEOPLE) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = person.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
