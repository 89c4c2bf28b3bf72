package com.tallavan.travel.bean;

import lombok.Data;

/**
 * 好友（UserRelation/list）
 */
@Data
public class Friend {
    private String toUserId;
    private String srcUserId;
    private String userName;
    private String aliance;
    private String belongCompany;
    private String telePhone;
    private String isV;
    private String createTime;
}
