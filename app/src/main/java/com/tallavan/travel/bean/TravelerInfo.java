package com.tallavan.travel.bean;

import lombok.Data;

/**
 * 游客信息
 */
@Data
public class TravelerInfo {
    private String name;
    private String phone;
    private String type;
    private String typeId;
    private String typefld;
}
