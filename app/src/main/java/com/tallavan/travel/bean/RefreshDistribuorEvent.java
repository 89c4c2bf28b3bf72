package com.tallavan.travel.bean;

/**
 * 分销商头像更新后刷新，path 为新头像地址
 */
public class RefreshDistribuorEvent {
    private String path;

    public RefreshDistribuorEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
