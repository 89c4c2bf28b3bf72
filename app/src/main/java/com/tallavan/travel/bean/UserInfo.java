package com.tallavan.travel.bean;

import lombok.Data;

/**
 * 登录用户（以 JSON 存为 "UserJSON"）
 */
@Data
public class UserInfo {
    public TravelUser etour;
}
