package com.tallavan.travel.bean;

import com.tallavan.travel.db.bean.BaseModel;

import lombok.Getter;
import lombok.Setter;

/**
 * 好友备注（表 UserTag），按会话 sessionId 与 ChatSession 关联
 */
@Getter
@Setter
public class UserTag extends BaseModel {
    private String aliance;
    private String isV;
    private String sessionId;
    private String toUserId;
    private String userId;

    public UserTag() {
    }

    public UserTag(String aliance, String isV, String sessionId, String toUserId, String userId) {
        this.aliance = aliance;
        this.isV = isV;
        this.sessionId = sessionId;
        this.toUserId = toUserId;
        this.userId = userId;
    }
}
