package com.tallavan.travel.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.db.PersistentSynUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表数据库管理
 */

public class ChatSessionDBHelper {

	private static ChatSessionDBHelper chatSessionDBHelper = null;
	
	private static String TABLE_NAME = "ChatSession";
	private Cursor cursor;

	public static synchronized ChatSessionDBHelper getInstance() {
		if (chatSessionDBHelper == null) {
			chatSessionDBHelper = new ChatSessionDBHelper();
		}
		return chatSessionDBHelper;
	}
	
	public int chaeckChatSessionData(ChatSession chatSession){
		int result = 0;
		String sql = "select * from "+TABLE_NAME+" where sessionId = '"+ chatSession.getSessionId() + "';";
		cursor = PersistentSynUtils.execRawQuery(sql, null);
		if(cursor!=null && cursor.getCount() >= 1){
			while (cursor.moveToNext()) {			
				cursor.getInt(cursor.getColumnIndex("msgCount"));
				chatSession.setId(cursor.getString(cursor.getColumnIndex("id")));
				chatSession.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				chatSession.setToUserId(cursor.getString(cursor.getColumnIndex("toUserId")));
				chatSession.setTelePhone(cursor.getString(cursor.getColumnIndex("telePhone")));
				chatSession.setName(cursor.getString(cursor.getColumnIndex("name")));
				chatSession.setNameTag(cursor.getString(cursor.getColumnIndex("nameTag")));
				chatSession.setIsV(cursor.getString(cursor.getColumnIndex("isV")));
				chatSession.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				chatSession.setLastword(cursor.getString(cursor.getColumnIndex("lastword")));
				chatSession.setTime(cursor.getString(cursor.getColumnIndex("time")));
				chatSession.setDbTime(cursor.getLong(cursor.getColumnIndex("dbTime")));
				chatSession.setResource(cursor.getString(cursor.getColumnIndex("resource")));
				chatSession.setContent(cursor.getString(cursor.getColumnIndex("content")));
				chatSession.setContentType(cursor.getInt(cursor.getColumnIndex("contentTextType")));
				
				
			}
			result = PersistentSynUtils.update(chatSession);
		}
		return result;
	}
	/**
	 * 
	 * addChatSessionData插入(更新)一条ChatSession对象到数据库<BR/>
	 * rest为false时累加已有的未读数
	 *
	 * @param chatSession
	 * @param rest
	 * @return
	 */
	public synchronized int addChatSessionData(ChatSession chatSession,boolean rest) {		
		String sql = "select * from "+TABLE_NAME+" where sessionId = '"+ chatSession.getSessionId() + "';";
		cursor = PersistentSynUtils.execRawQuery(sql, null);
		int result = 0;
		
		Log.w("yang", chatSession.getToUserId()+"    getToUserId");
		chatSession.setDbTime(System.currentTimeMillis());
		if(cursor!=null && cursor.getCount() >= 1){
			int msgCount = 0;
			while (cursor.moveToNext()) {			
				msgCount = cursor.getInt(cursor.getColumnIndex("msgCount"));
				chatSession.setId(cursor.getString(cursor.getColumnIndex("id")));
				chatSession.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				chatSession.setToUserId(cursor.getString(cursor.getColumnIndex("toUserId")));
				chatSession.setTelePhone(cursor.getString(cursor.getColumnIndex("telePhone")));
				chatSession.setName(cursor.getString(cursor.getColumnIndex("name")));
				chatSession.setNameTag(cursor.getString(cursor.getColumnIndex("nameTag")));
				chatSession.setIsV(cursor.getString(cursor.getColumnIndex("isV")));
				chatSession.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				chatSession.setResource(cursor.getString(cursor.getColumnIndex("resource")));
			}
			if(!rest)
			chatSession.setMsgCount(chatSession.getMsgCount()+msgCount);
			result = PersistentSynUtils.update(chatSession);
		}else{
			Log.w("yang", "    cursor == null ");
			chatSession.setDbTime(System.currentTimeMillis());
			result = (int) PersistentSynUtils.addModel(chatSession);
		}
		return result;
	}
	/**
	 * 
	 * clickChatSessionData将已有会话的未读数清零<BR/>
	 *
	 * @param chatSession
	 * @return
	 */
	public int clickChatSessionData(ChatSession chatSession) {
		String sql = "select * from "+TABLE_NAME+" where sessionId = '"+ chatSession.getSessionId() + "';";
		cursor = PersistentSynUtils.execRawQuery(sql, null);
		int result = 0;
		chatSession.setDbTime(System.currentTimeMillis());
		if(cursor!=null && cursor.getCount() >= 1){
			SQLiteDatabase db =  PersistentSynUtils.getM_access().getHelper().getWritableDatabase();
			ContentValues values = null;
			values = new ContentValues();
			values.put("msgCount", 0);
			db.update(TABLE_NAME, values, " sessionId = ? " , 
					new String[] { chatSession.getSessionId()});
		}
		return result;
	}
	/**
	 * 
	 * addChatSessionData插入(更新)一条ChatSession对象到数据库<BR/>
	 * 已有会话时累加未读数
	 *
	 * @param chatSession
	 * @return
	 */
	public int addChatSessionData(ChatSession chatSession) {		
		chatSession.setDbTime(System.currentTimeMillis());
		String sql = "select * from "+TABLE_NAME+" where sessionId = '"+ chatSession.getSessionId() + "';";
		cursor = PersistentSynUtils.execRawQuery(sql, null);
		int result = 0;
		if(cursor!=null && cursor.getCount() >= 1){
			int msgCount = 0;
			while (cursor.moveToNext()) {			
				msgCount = cursor.getInt(cursor.getColumnIndex("msgCount"));
				chatSession.setId(cursor.getString(cursor.getColumnIndex("id")));
			}
			chatSession.setMsgCount(chatSession.getMsgCount()+msgCount);
			result = PersistentSynUtils.update(chatSession);
		}else{
			result = (int) PersistentSynUtils.addModel(chatSession);
		}
		return result;
	}
	
	public int refreshChatSessionData(ChatSession chatSession,boolean needClose) {
		int result = addChatSessionData(chatSession);
		if(needClose){
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	

	public int insertDataList(List<ChatSession> list) {
		int result = 0;
		for (int i = 0; i < list.size (); i++) {
			ChatSession chatSession = list.get(i);
			result += refreshChatSessionData(chatSession, false);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}
	
	public int getChatSessionUnRead(String userId){
		int result = 0;
		String sql = "select msgCount from "+TABLE_NAME+" where sessionId like '%_"+userId+"%'  and msgCount > 0  ;";
		cursor = PersistentSynUtils.execRawQuery(sql, null);
		if(cursor!=null && cursor.getCount() >= 1){
			while (cursor.moveToNext()) {				
				result = result + cursor.getInt(cursor.getColumnIndex("msgCount"));				
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	public List<ChatSession> getChatSessionListData(String userId) {
		List<ChatSession> chatSessions = PersistentSynUtils.getModelListBySQL(
				ChatSession.class, "select * from "
						+ TABLE_NAME + " where sessionId like '%_" + userId + "%'  order by dbTime desc ;", null);
		return chatSessions;
	} 
	
	public List<ChatSession> getChatSessionListDatas(String userId) {
		List<ChatSession> chatSessions = new ArrayList<ChatSession>();
		SQLiteDatabase 	db = PersistentSynUtils.getM_access().getHelper().getReadableDatabase();
		String sql = "select c.sessionId,msgCount,c.id,c.userId,c.toUserId,telePhone,"
				+ "name,u.aliance,c.isV,companyName,lastword,dbTime,time,resource,contentTextType,content from "
				+ TABLE_NAME +" c "+ "left join "+UserTagDBHelper.TABLE_NAME+" u on c.sessionId = u.sessionId "+"where c.sessionId like '%_" 
				+ userId + "%' order by c.dbTime desc ;";
		cursor = db.rawQuery(sql, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				cursor.getString(cursor.getColumnIndex("id"));
				ChatSession chatSession = new ChatSession();
				chatSession.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
				chatSession.setMsgCount(cursor.getInt(cursor.getColumnIndex("msgCount")));
				chatSession.setId(cursor.getString(cursor.getColumnIndex("id")));
				chatSession.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				chatSession.setToUserId(cursor.getString(cursor.getColumnIndex("toUserId")));
				chatSession.setTelePhone(cursor.getString(cursor.getColumnIndex("telePhone")));
				chatSession.setName(cursor.getString(cursor.getColumnIndex("name")));
				chatSession.setNameTag(cursor.getString(cursor.getColumnIndex("aliance")));
				chatSession.setIsV(cursor.getString(cursor.getColumnIndex("isV")));
				chatSession.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				chatSession.setLastword(cursor.getString(cursor.getColumnIndex("lastword")));
				chatSession.setDbTime(cursor.getLong(cursor.getColumnIndex("dbTime")));
				chatSession.setTime(cursor.getString(cursor.getColumnIndex("time")));
				chatSession.setResource(cursor.getString(cursor.getColumnIndex("resource")));
				chatSession.setContent(cursor.getString(cursor.getColumnIndex("content")));
				chatSession.setContentType(cursor.getInt(cursor.getColumnIndex("contentTextType")));
				chatSessions.add(chatSession);
			}
		}
		return chatSessions;
	}
	
	public void delChatSession(ChatSession chatSession) {
		PersistentSynUtils.delete(chatSession);
		ChatMsgDBHelper.getInstance().delChatMessage(chatSession.getSessionId());
	}
}
