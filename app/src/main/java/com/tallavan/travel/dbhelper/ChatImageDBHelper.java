/*
 * Stores ChatImage rows in the ChatImage table through PersistentSynUtils, building each SQL
 * string by joining the table name with caller values. getInstance hands out one lazily created
 * instance, and the raw-query methods keep their Cursor in the shared cursor field. addChatMsgData
 * either inserts directly or first counts rows with the same msgId to choose between insert and
 * update. The read methods filter by sessionId, either returning every row or one page ordered
 * newest first by msgTime.
 */
package com.tallavan.travel.dbhelper;

import android.database.Cursor;
import android.util.Log;

import com.tallavan.travel.bean.ChatImage;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.db.PersistentSynUtils;

import java.util.List;

public class ChatImageDBHelper {

	private static ChatImageDBHelper chatMsgDBHelper = null;
	
	private static String TABLE_NAME = "ChatImage";
	private Cursor cursor;

	/**
	 * Synchronized so that two threads cannot both see null and each create an instance.
	 */
	public static synchronized ChatImageDBHelper getInstance() {
		if (chatMsgDBHelper == null) {
			chatMsgDBHelper = new ChatImageDBHelper();
		}
		return chatMsgDBHelper;
	}
	
	public int addChatMsgData(ChatImage chatMessage) {		
		return addChatMsgData(chatMessage,false);
	}
	/**
	 * With isRepeat set, a null cursor, an empty cursor or a count of 0 leads to addModel, whose
	 * long result is cast to int; a count of 1 or more leads to update. Without isRepeat the row
	 * is always added.
	 */
	public int addChatMsgData(ChatImage chatMessage,boolean isRepeat) {
		int result = 0;
		if(isRepeat){
			String sql = "select COUNT(msgId) from "+TABLE_NAME+" where msgId = '"
					+ chatMessage.getMsgId() + "';";
			cursor = PersistentSynUtils.execRawQuery(sql, null);
			if(cursor == null || !cursor.moveToFirst() || cursor.getInt(0) < 1){
				result = (int) PersistentSynUtils.addModel(chatMessage);
			}else{
				result = PersistentSynUtils.update(chatMessage);
			}
			// Closed here, after the count has been read, so that the cursor is released on both
			// the insert path and the update path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}else{
			result = (int) PersistentSynUtils.addModel(chatMessage);
		}
		Log.w("yang", "addChatMsgData"+result+"    "+chatMessage.getSessionId());
		
		return result;
	}

	public int insertDataList(List<ChatSession> list) {
		int result = 0;
		for (int i = 0; i < list.size (); i++) {
			ChatSession chatSession = list.get(i);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Each row overwrites result, so the value returned is the msgCount of the last row read; for
	 * example, rows holding 3 and then 5 return 5. With no matching rows it returns 0, and the
	 * cursor is closed only when rows were found.
	 */
	public int getChatSessionUnRead(){
		int result = 0;
		String sql = "select msgCount from "+TABLE_NAME+" where msgCount > 0 ;";
		cursor = PersistentSynUtils.execRawQuery(sql, null);
		if(cursor!=null && cursor.getCount() >= 1){
			while (cursor.moveToNext()) {				
				result = cursor.getInt(cursor.getColumnIndex("msgCount"));				
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	public List<ChatImage> getChatImageListData(String sessionId) {
		List<ChatImage> list = PersistentSynUtils.getModelListBySQL(
				ChatImage.class, "select * from " + TABLE_NAME
						+ " where sessionId= '" + sessionId + "' ;", null);
		return list;
	}
	/**
	 * page fills the offset slot of "limit offset, count" and pageNo fills the count slot; for
	 * example, page 20 and pageNo 10 ask for ten rows after skipping the twenty newest.
	 */
	public List<ChatImage> getChatImageListData(String sessionId,int page,int pageNo) {
		List<ChatImage> 	chatMssages = PersistentSynUtils.getModelListBySQL(ChatImage.class, "select * from "
						+ TABLE_NAME + " where sessionId= '" + sessionId+ "' order by msgTime desc  limit '" + page + "',"+pageNo +" ;",
						null);
		return chatMssages;
	}
	
	/**
	 * Deletes every image row of the session, passing only the where clause to execDeleteData.
	 */
	public void delChatImage(String sessionId) {
		PersistentSynUtils.execDeleteData(ChatImage.class,
				" where sessionId= '" + sessionId + "' ;");
	}
	
	public void delChatImage(ChatImage chatImage) {
		PersistentSynUtils.delete(chatImage);
	}
}
