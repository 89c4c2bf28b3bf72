package com.tallavan.travel.bean;

/**
 * 版本与通用配置（Util/androidConfig）
 */
public class Version {
    public String androidVersion;
    public Common common;
}
