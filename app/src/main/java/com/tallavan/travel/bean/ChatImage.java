package com.tallavan.travel.bean;

import com.tallavan.travel.db.bean.BaseModel;

import lombok.Getter;
import lombok.Setter;

/**
 * 聊天图片（表 ChatImage）
 */
@Getter
@Setter
public class ChatImage extends BaseModel {
    private String msgId;
    private String sessionId;
    private String imagePath;
    private String msgTime;
}
