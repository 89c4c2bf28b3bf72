/*
 * Carries one string flag saying whether a relation exists.
 */
package com.tallavan.travel.bean;

public class UserRelation {

    /**
     * 是否关联
     */
    private String isRelation;

    public String getIsRelation() {
        return isRelation;
    }

    public void setIsRelation(String isRelation) {
        this.isRelation = isRelation;
    }

}
