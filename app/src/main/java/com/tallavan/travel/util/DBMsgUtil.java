/*
 * Turns incoming chat Message objects, whose context field carries a JSON ChatSession, into a
 * ChatSession plus a matching ChatMessage, and stores them through the two database helpers.
 * converChatSession does the parsing for every path. The insert methods differ only in how many
 * messages they take and how they write sessions: one at a time, as a batch, or only the last one
 * for history. The instance is a lazily created singleton sharing one Gson.
 */
package com.tallavan.travel.util;

import Demo.Message;

import android.text.TextUtils;
import android.util.Log;

import com.tallavan.travel.bean.ChatMessage;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.db.bean.BaseModel;
import com.tallavan.travel.dbhelper.ChatMsgDBHelper;
import com.tallavan.travel.dbhelper.ChatSessionDBHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Title：数据库和消息的交互
 * Description：DBMsgUtil
 */
public class DBMsgUtil {

    private static DBMsgUtil dbMsgUtil;
    private Gson gson = new GsonBuilder().serializeNulls().create();

    public static DBMsgUtil getInstanse() {
        if (dbMsgUtil == null) {
            dbMsgUtil = new DBMsgUtil();
        }
        return dbMsgUtil;
    }

    /**
     * 消息转实体类
     */
    public List<BaseModel> converChatSession(Message message, int msgType) {
        if (gson == null) gson = new GsonBuilder().serializeNulls().create();
        List<BaseModel> data = new ArrayList<>();
        String msgContent = message.context;
        if (!TextUtils.isEmpty(msgContent)) {
            Log.w("yang", msgContent + "   msgContent");
            ChatSession chatSession = gson.fromJson(msgContent, ChatSession.class);
            chatSession.setToUserId(message.srcUserId);
            chatSession.setSessionId(message.srcUserId + "_" + message.toUserId);
            chatSession.setMsgCount(msgType);
            chatSession.setContent(msgContent);

            //根据ChatSession生成ChatMessage
            ChatMessage chatMessage = new ChatMessage(message.msg, message.srcUserId, message.toUserId, chatSession.getSessionId(), chatSession.getTime(), 1, chatSession.getResource(), chatSession.getContentType(), msgContent);
            chatMessage.setIsImage(chatSession.getIsImage());
            chatMessage.setImagePath(chatSession.getImagePath());
            chatMessage.setImageHeight(chatSession.getImageHeight());
            chatMessage.setImageWidth(chatSession.getImageWidth());
            chatMessage.setMessageId(chatSession.getMessageId());
            chatMessage.setVoicePath(chatSession.getVoicePath());
            chatMessage.setVoiceTime(chatSession.getVoiceTime());
            chatMessage.setIsRead(chatSession.getIsRead());
            chatMessage.setCertification(chatSession.getCertification());
            chatMessage.setGotoCertification(chatSession.getGotoCertification());
            // Image messages have their content replaced with a fixed text label.
            if ("1".equals(chatSession.getIsImage())) {
                chatMessage.setMsgContent("[图片]");
            }
            data.add(chatSession);
            data.add(chatMessage);
        }

        return data;
    }


    /**
     * 消息存入数据库
     */
    public void insertMsg(Message message, int msgType) {
        List<BaseModel> data = converChatSession(message, msgType);
        if (data.size() > 0) {
            insertMsg((ChatSession) data.get(0), (ChatMessage) data.get(1));
        }
    }

    /**
     * 消息List存入数据库
     */
    public void insertMsgList(List<Message> list, int msgType) {
        List<ChatSession> chatSessions = new ArrayList<>();
        List<BaseModel> data = new ArrayList<>();
        // A message with empty context is skipped and not stored.
        for (Message message : list) {
            data.clear();
            data.addAll(converChatSession(message, msgType));
            if (data.isEmpty()) {
                continue;
            }
            chatSessions.add((ChatSession) data.get(0));
            ChatMsgDBHelper.getInstance().addChatMsgData((ChatMessage) data.get(1));
        }
        // Sessions are gathered during the loop and written in one batch after all messages are
        // stored.
        ChatSessionDBHelper.getInstance().insertDataList(chatSessions);
    }

    /**
     * 历史消息List存入数据库
     */
    public List<ChatMessage> insertMsgList(List<Message> list) {
        // Expects a non-empty list whose messages all carry context, since each conversion result
        // is read by position and the last session is fetched. Every message is stored, but only
        // the last session is written, with its count reset to 0.
        List<ChatSession> chatSessions = new ArrayList<>();
        List<ChatMessage> chatMessages = new ArrayList<>();
        List<BaseModel> data = new ArrayList<>();
        for (Message message : list) {
            data.clear();
            data.addAll(converChatSession(message, 1));
            chatSessions.add((ChatSession) data.get(0));
            chatMessages.add((ChatMessage) data.get(1));
            ChatMsgDBHelper.getInstance().addChatMsgData((ChatMessage) data.get(1));
        }
        chatSessions.get(chatSessions.size() - 1).setMsgCount(0);
        ChatSessionDBHelper.getInstance().refreshChatSessionData(chatSessions.get(chatSessions.size() - 1), true);
        return chatMessages;
    }

    public void insertMsg(ChatSession chatSession, ChatMessage chatMessage) {
        ChatSessionDBHelper.getInstance().addChatSessionData(chatSession);
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage);
    }
}
