/*
 * Keeps one UserTag row per sessionId in the UserTag table and reads all rows back, using
 * PersistentSynUtils through one lazily created instance.
 */
package com.tallavan.travel.dbhelper;

import android.database.Cursor;

import com.tallavan.travel.bean.UserTag;
import com.tallavan.travel.db.PersistentSynUtils;

import java.util.List;

public class UserTagDBHelper {

	private static UserTagDBHelper helper = null;
	public static String TABLE_NAME = "UserTag";
	private Cursor cursor;

	public static synchronized UserTagDBHelper getInstance() {
		if (helper == null) {
			helper = new UserTagDBHelper();
		}
		return helper;
	}

	/**
	 * If rows already exist for the sessionId, the id of the last one read is copied into userTag
	 * so that update targets that row. Otherwise the tag is inserted, and addModel's long result
	 * is cast to int.
	 */
	public int addUserTag(UserTag userTag) {
		String sql = "select * from "+TABLE_NAME+" where sessionId = '"+ userTag.getSessionId() + "';";
		cursor = PersistentSynUtils.execRawQuery(sql, null);
		int result = 0;
		if(cursor!=null && cursor.getCount() >= 1){
			while (cursor.moveToNext()) {			
				userTag.setId(cursor.getString(cursor.getColumnIndex("id")));
			}
			result = PersistentSynUtils.update(userTag);
		}else{
			result = (int) PersistentSynUtils.addModel(userTag);
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	public List<UserTag> getUserTag() {
		return PersistentSynUtils.getModelList(UserTag.class,TABLE_NAME,null);
	}
}
