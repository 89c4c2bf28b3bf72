package com.tallavan.travel.bean;

import lombok.Data;

/**
 * 通讯录匹配到的用户（Distributor/matchUserByPhone）
 */
@Data
public class FriendMatch {
    private String userId;
    private String distributorName;
    private String aliance;
    private String belongCompany;
    private String telePhone;
    private String isRelation;
    private String isV;
}
