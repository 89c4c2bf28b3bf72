/*
 * Holds the server's answer on how many question-and-answer additions are allowed, with limits and
 * counts kept as strings and a single canAdd flag; the accessors only read and write the fields.
 */
package com.tallavan.travel.bean;

/**
 * 询问可添加的问答次数
 */

public class AskCount {
    /**
     * Limits and counts are strings, so any arithmetic needs the caller to parse them and handle
     * null or non-numeric text first.
     */
    private String addLimitPerRecord;
    private String addLimitDay;
    private boolean canAdd;
    private String priceChatCount;
    private String dayCount;

    public String getAddLimitDay() {
        return addLimitDay;
    }

    public void setAddLimitDay(String addLimitDay) {
        this.addLimitDay = addLimitDay;
    }

    public String getAddLimitPerRecord() {
        return addLimitPerRecord;
    }

    public void setAddLimitPerRecord(String addLimitPerRecord) {
        this.addLimitPerRecord = addLimitPerRecord;
    }

    /**
     * The boolean getter uses the is prefix, and an unset canAdd reads false.
     */
    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public String getDayCount() {
        return dayCount;
    }

    public void setDayCount(String dayCount) {
        this.dayCount = dayCount;
    }

    public String getPriceChatCount() {
        return priceChatCount;
    }

    public void setPriceChatCount(String priceChatCount) {
        this.priceChatCount = priceChatCount;
    }

    @Override
    public String toString() {
        // String fields print in single quotes and canAdd prints bare, e.g. canAdd=true.
        return "AskCount{" +
                "addLimitPerRecord='" + addLimitPerRecord + '\'' +
                ", addLimitDay='" + addLimitDay + '\'' +
                ", canAdd=" + canAdd +
                ", priceChatCount='" + priceChatCount + '\'' +
                ", dayCount='" + dayCount + '\'' +
                '}';
    }
}
