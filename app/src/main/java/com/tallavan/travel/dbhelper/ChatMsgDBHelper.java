/*
 * Stores and queries ChatMessage rows in the ChatMessage table through PersistentSynUtils, with
 * SQL assembled by string concatenation. getInstance hands out one lazily created instance, and
 * the raw-query methods share its cursor field. When addChatMsgData is called with isRepeat, it
 * relies on haveChatMessageForMessageId to choose between update and insert. The other methods
 * read rows by sessionId, delete them by session or by object, and set the status, localImage or
 * IsRead column of the row that matches a messageId.
 */
package com.tallavan.travel.dbhelper;

import android.database.Cursor;
import android.util.Log;

import com.tallavan.travel.bean.ChatMessage;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.db.PersistentSynUtils;

import java.util.List;

public class ChatMsgDBHelper {

	private static ChatMsgDBHelper chatMsgDBHelper = null;
	
	private static String TABLE_NAME = "ChatMessage";
	private Cursor cursor;

	public static synchronized ChatMsgDBHelper getInstance() {
		if (chatMsgDBHelper == null) {
			chatMsgDBHelper = new ChatMsgDBHelper();
		}
		return chatMsgDBHelper;
	}
	
	public int addChatMsgData(ChatMessage chatMessage) {		
		return addChatMsgData(chatMessage,false);
	}
	/**
	 * With isRepeat set, a count of 0 from haveChatMessageForMessageId inserts the row through
	 * addModel (its long result cast to int), and a count of 1 or more updates it. Without
	 * isRepeat the row is always inserted.
	 */
	public int addChatMsgData(ChatMessage chatMessage,boolean isRepeat) {
		int result = 0;
		if(isRepeat){
			int i = haveChatMessageForMessageId(chatMessage.getMessageId());
			if(i < 1){
				result = (int) PersistentSynUtils.addModel(chatMessage);
			}else{
				result = PersistentSynUtils.update(chatMessage);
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
	 * Adds up msgCount over every row where it is positive; for example, rows holding 2 and 3 give
	 * 5, and no rows give 0.
	 */
	public int getChatSessionUnRead(){
		int result = 0;
		String sql = "select msgCount from "+TABLE_NAME+" where msgCount > 0 ;";
		cursor = PersistentSynUtils.execRawQuery(sql, null);
		if(cursor!=null && cursor.getCount() >= 1){
			while (cursor.moveToNext()) {				
				result += cursor.getInt(cursor.getColumnIndex("msgCount"));				
			}
		}
		// Placed outside the if so that the cursor is closed even when the query returns no rows.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	public List<ChatMessage> getChatMessageListData(String sessionId) {
		List<ChatMessage> list = PersistentSynUtils.getModelListBySQL(
				ChatMessage.class, "select * from " + TABLE_NAME
						+ " where sessionId= '" + sessionId + "' ;", null);
		return list;
	}
	/**
	 * page is the offset and pageNo is the row count in the LIMIT clause; for example, page 0 and
	 * pageNo 20 return the twenty newest messages by msgTime.
	 */
	public List<ChatMessage> getChatMessageListData(String sessionId,int page,int pageNo) {
		List<ChatMessage> 	chatMssages = PersistentSynUtils.getModelListBySQL(ChatMessage.class, "select * from "
						+ TABLE_NAME + " where sessionId= '" + sessionId+ "' order by msgTime desc  limit '" + page + "',"+pageNo +" ;",
						null);
		return chatMssages;
	}
	
	public void delChatMessage(String sessionId) {
		PersistentSynUtils.execDeleteData(ChatMessage.class,
				" where sessionId= '" + sessionId + "' ;");
	}
	
	public void delChatMessage(ChatMessage chatMessage) {
		PersistentSynUtils.delete(chatMessage);
	}
	/**
	 * status is written unquoted as a number, while messageId is quoted as a string literal.
	 */
	public void updateChatMessageforMessageId(String messageId, int status) {
		PersistentSynUtils.execSQL("update " + "ChatMessage" + " set " + "status" + "=" + status + " where " + "messageId" + "=" + "'" + messageId + "'");
	}

	/**
	 * The given path is stored in the localImage column of the matching row.
	 */
	public void updateVoicePathforMessageId(String messageId, String voicePath) {
		PersistentSynUtils.execSQL("update " + "ChatMessage" + " set " + "localImage" + "=" + "'" + voicePath + "'"+ " where " + "messageId" + "=" + "'" + messageId + "'");
	}

	public void updateIsReadforMessageId(String messageId, String isRead) {
		PersistentSynUtils.execSQL("update " + "ChatMessage" + " set " + "IsRead" + "=" + "'" + isRead + "'"+ " where " + "messageId" + "=" + "'" + messageId + "'");
	}

	/**
	 * Counts the rows whose msgId column equals the value passed in, and treats a null list as 0.
	 */
	public int haveChatMessageForMessageId(String messageId) {
		List<ChatMessage> chatMssages = PersistentSynUtils.getModelListBySQL(
				ChatMessage.class, "select * from " + TABLE_NAME
						+ " where msgId= '" + messageId + "' ;", null);
		return chatMssages != null ? chatMssages.size():0;
	}

}
