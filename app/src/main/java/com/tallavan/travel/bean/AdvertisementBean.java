/*
 * Plain advertisement record with public string fields, including image and link URLs, a position
 * and a click rate.
 */
package com.tallavan.travel.bean;

/**
 * Desc: 广告实体类
 */

public class AdvertisementBean {
    public String atId;
    public String title;
    public String imgUrl;
    public String atState;
    public String position;
    public String linkUrl;
    public String row;
    public String createTime;
    public String clickRate;
}
