/*
 * Builds a chat session and a chat message from the peer and sender details held in its fields,
 * then hands both to the chat client to send. Each sendMsg variant takes the current time and puts
 * a fixed greeting in place of an empty plain-text message. All but the variant that receives a
 * session then build the session with fillChatSession and key the message to that session's id.
 * Each passes the session as Gson JSON, the message and the callback to sendMessage. The greeting
 * is written back into msg, so it persists for later calls.
 */
package com.tallavan.travel.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.ice.IceApplication;
import com.tallavan.travel.interfaces.OnSendCallback;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.util.Utils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgHelper {
	private String belongCompany;// 所属公司
	private String distributorName;// 分销商名
	/**
	 * Only the full constructor creates it; it turns the ChatSession into the JSON string sent
	 * with each message.
	 */
	private Gson gson;
	private String msg;//消息类容
	/**
	 * Zero marks plain text; only then is an empty msg replaced by the greeting.
	 */
	private int contentType;
	private String content;
	/**
	 * The full constructor overwrites this default with its argument; the short constructor passes
	 * "".
	 */
	private String resource="";
	
	private OnSendCallback onSendCallback;
	private String telePhone;// 对方的手机号码
	private String toUserId;// 对方的用户Id
	private String userId;//自己的用户id
	private String nameTag;// 昵称分组标签
	/**
	 * Copied unchanged onto every session built here.
	 */
	private String isV;
	public String getBelongCompany() {
		return belongCompany;
	}

	public void setBelongCompany(String belongCompany) {
		this.belongCompany = belongCompany;
	}

	public String getDistributorName() {
		return distributorName;
	}

	public void setDistributorName(String distributorName) {
		this.distributorName = distributorName;
	}

	public Gson getGson() {
		return gson;
	}

	public void setGson(Gson gson) {
		this.gson = gson;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public OnSendCallback getOnSendCallback() {
		return onSendCallback;
	}

	public void setOnSendCallback(OnSendCallback onSendCallback) {
		this.onSendCallback = onSendCallback;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * @param belongCompany
	 * @param distributorName
	 * @param msg
	 * @param onSendCallback
	 * @param telePhone
	 * @param toUserId
	 * @param userId
	 * @param nameTag 昵称分组标签
	 * @param isV
	 * @param contentType 0表示普通文本内容
	 * @param resource
	 * @param content
	 */
	public SendMsgHelper(String belongCompany, String distributorName,
			String msg, OnSendCallback onSendCallback,
			String telePhone, String toUserId, String userId, String nameTag,
			String isV, int contentType,String resource,String content) {
		super();
		this.belongCompany = belongCompany;
		this.distributorName = distributorName;
		this.msg = msg;
		this.onSendCallback = onSendCallback;
		this.telePhone = telePhone;
		this.toUserId = toUserId;
		this.userId = userId;
		this.nameTag = nameTag;
		this.isV = isV;
		this.contentType = contentType;
		this.resource = resource;
		this.content = content;
		// The short constructor reaches this line through this(...), so gson is set whichever
		// constructor is used.
		gson = new Gson();
	}
	/**
	 * @param belongCompany
	 * @param distributorName
	 * @param msg
	 * @param onSendCallback
	 * @param telePhone
	 * @param toUserId
	 * @param userId
	 * @param nameTag
	 * @param isV
	 * @param content
	 */
	public SendMsgHelper(String belongCompany, String distributorName,
			String msg, OnSendCallback onSendCallback,
			String telePhone, String toUserId, String userId, String nameTag,
			String isV,String content) {
		// Fixes contentType to 0 and resource to "", so messages made this way are plain text and
		// an empty msg becomes the greeting.
		this(belongCompany, distributorName, msg, onSendCallback, telePhone, toUserId, userId, nameTag, isV, 0,"",content);
	}




	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}

	public void sendMsg(){
		// One time string is shared by the session and the message, so both carry the same
		// timestamp.
		String time = Utils.formatTime(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		if(contentType ==0 && TextUtils.isEmpty(msg)){
			msg="Hi，您也用弹弓网啦！";
		}
		ChatSession chatSession = fillChatSession(time);
		// The session id ties this message to the session built just above.
		ChatMessage cM = new ChatMessage(msg, userId, toUserId, chatSession.getSessionId(),time,0,resource,contentType,content);
		
		// Before the chat client first connects, nothing is sent and onSendCallback is never called.
		if(AppApplication.iceApplication!=null){
			AppApplication.iceApplication.sendMessage(gson.toJson(chatSession), 0, cM, onSendCallback);
		}
	}
	/**
	 * Sends a session built from the fields, but the chat screen is given the passed-in cS, not
	 * that built session.
	 */
	public void sendMsg(Context context,ChatSession cS,boolean needCheck) {
		String time = Utils.formatTime(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		if(contentType ==0&& TextUtils.isEmpty(msg)){
			msg="Hi，您也用弹弓网啦！";
		}
		ChatSession chatSession = fillChatSession(time);
		System.out.println("cm::::3::::");
		ChatMessage cM = new ChatMessage(msg, userId, toUserId, chatSession.getSessionId(),time,0,resource,contentType,content);
		System.out.println("cm::::0::::"+cM);
		if(AppApplication.iceApplication!=null){
			AppApplication.iceApplication.sendMessage(gson.toJson(chatSession), 0, cM, onSendCallback);
		}
		System.out.println("cm::::1::::"+cM);
		// Runs even when the client is null and nothing was sent, so the chat screen opens either
		// way.
		context.startActivity(new Intent(context, ChatActivity.class)
		.putExtra("chatSession", cS).putExtra("needCheck", needCheck)
		.putExtra("chatMessage", cM));
	}


	/**
	 * The argument goes into the message in place of the content field, which is left unchanged.
	 */
	public void sendMsg(String content) {
		String time = Utils.formatTime(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		if(contentType ==0&& TextUtils.isEmpty(msg)){
			msg="Hi，您也用弹弓网啦！";
		}
		ChatSession cSession = fillChatSession(time);
		
		ChatMessage cM = new ChatMessage(msg, this.userId, this.toUserId, cSession.getSessionId(),time,0,resource,contentType,content);
		try {
			// A parse failure is only printed; sending still goes ahead.
			new JSONObject(gson.toJson(cSession));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(AppApplication.iceApplication!=null){
			AppApplication.iceApplication.sendMessage(gson.toJson(cSession), 0, cM, onSendCallback);
		}
	}

	/**
	 * Uses the given session as it is, without fillChatSession, so its fields are not rebuilt from
	 * this helper.
	 */
	public void sendMsg(Context context,ChatSession chatSession) {
		String time = Utils.formatTime(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");

		if(contentType ==0&&TextUtils.isEmpty(msg)){
			msg="Hi，您也用弹弓网啦！";
		}
		ChatMessage cM = new ChatMessage(msg, this.userId, this.toUserId, chatSession.getSessionId(),time,0,resource,contentType,content);
		// Gets the client through IceApplication.getIntance(context) rather than the static field,
		// with no null check before sending.
		IceApplication.getIntance(context).sendMessage(gson.toJson(chatSession), 0, cM, onSendCallback);
	}
	/**
	 * Also applies the greeting rule, so it gives the same lastword when called on its own.
	 */
	public ChatSession fillChatSession(String time){
		if(contentType ==0&&TextUtils.isEmpty(msg)){
			msg="Hi，您也用弹弓网啦！";
		}
		ChatSession cS = new ChatSession();
		cS.setToUserId(toUserId);
		// The peer id comes first: toUserId "42" with userId "7" gives "42_7".
		cS.setSessionId(toUserId + "_" + userId);
		cS.setName(distributorName);
		cS.setCompanyName(belongCompany);
		cS.setTelePhone(telePhone);
		cS.setTime(time);
		cS.setMsgCount(0);
		// The last word is msg after any greeting substitution.
		cS.setLastword(msg);
		cS.setIsV(isV);
		cS.setContentType(contentType);
		cS.setResource(resource);
		return cS;
	}
}
