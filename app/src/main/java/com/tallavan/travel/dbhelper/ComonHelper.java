/*
 * Creates and upgrades a local SQLite database named comon_db, through SQLiteOpenHelper, that
 * holds one contact table, contact_tb. Seven column names are read from
 * SearchContactsQuery.PROJECTION so that they match that query's columns; the other names are
 * fixed strings. Each *_INDEX constant gives a column's position in the table. onCreate builds the
 * table when the database is first created, and onUpgrade drops and rebuilds it, so stored
 * contacts are lost whenever DBVERSION is raised.
 */
package com.tallavan.travel.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallavan.travel.interfaces.db.SearchContactsQuery;

public class ComonHelper extends SQLiteOpenHelper {
	public static final int DBVERSION = 1;
	public static final String DBNAME = "comon_db";
	
	
	//联系人表名
	public static final String CONTACT_TABLE_NAME = "contact_tb";
	
	/**
	 * The indexes follow the column order in onCreate. Position 10 holds the version column, which
	 * has no index constant, so EXTRA is 11 and CREATEDATE is 12.
	 */
	public static final int CONTACT_ID_INDEX = 0;
	public static final String CONTACT_ID = SearchContactsQuery.PROJECTION[0];
	
	public static final int CONTACT_RAW_ID_INDEX = 1;
	/**
	 * PROJECTION positions do not follow table order; for example, the raw id is PROJECTION[6] but
	 * sits at table position 1.
	 */
	public static final String CONTACT_RAW_ID = SearchContactsQuery.PROJECTION[6];
	
	public static final int CONTACT_LOOKUP_KEY_INDEX = 2;
	public static final String CONTACT_LOOKUP_KEY = SearchContactsQuery.PROJECTION[1];
	
	public static final int CONTACT_PHOTOID_OR_URI_INDEX = 3;
	public static final String CONTACT_PHOTOID_OR_URI = SearchContactsQuery.PROJECTION[4];
	
	public static final int CONTACT_NAME_INDEX = 4;
	public static final String CONTACT_NAME = SearchContactsQuery.PROJECTION[2];
	
	public static final int CONTACT_PHONE_INDEX = 5;
	public static final String CONTACT_PHONE = SearchContactsQuery.PROJECTION[3];
	
	public static final int CONTACT_HEAD_PINGYIN_INDEX = 6;
	public static final String CONTACT_HEAD_PINGYIN = "head_pingyin";
	
	public static final int CONTACT_HEAD_NUMBER_INDEX = 7;
	public static final String CONTACT_HEAD_NUMBER = "head_number";
	
	public static final int CONTACT_FLAG_INDEX = 8;
	public static final String CONTACT_FLAG = "flag";
	
	public static final int CONTACT_SORT_INDEX = 9;
	public static final String CONTACT_SORT = SearchContactsQuery.PROJECTION[5];
	
	public static final int CONTACT_EXTRA_INDEX = 11;
	public static final String CONTACT_EXTRA = "extra";
	
	public static final int CONTACT_CREATEDATE_INDEX = 12;
	public static final String CONTACT_CREATEDATE = "createdate";
	
	public static final String CONTACT_VERSION = "version";

	public ComonHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}

	/**
	 * CONTACT_ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid. When an insert
	 * omits createdate, that column is filled with the local time of the insert.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS contact_tb (" + CONTACT_ID + " INTEGER PRIMARY KEY," + 
        CONTACT_RAW_ID + " LONG ," + 
		CONTACT_LOOKUP_KEY + " TEXT ," +
		CONTACT_PHOTOID_OR_URI +" TEXT," +
		CONTACT_NAME + " TEXT," +
		CONTACT_PHONE + " TEXT," +
		CONTACT_HEAD_PINGYIN + " TEXT," +
		CONTACT_HEAD_NUMBER + " TEXT," +
		CONTACT_FLAG + " INTEGER," +
		CONTACT_SORT + " VARCHAR(1),"
		+ CONTACT_VERSION + " VARCHAR(12)," 
		+ CONTACT_EXTRA + " TEXT,"
		+ CONTACT_CREATEDATE + " TIMESTAMP DEFAULT (datetime('now','localtime'))" 
		+ ")");
	}
	/**
	 * Ignores oldVersion and newVersion and always rebuilds the table from scratch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE_NAME);
		 onCreate(sqLiteDatabase);
	}

}
