/*
 * Event holding a single type string, fixed when it is constructed.
 */
package com.tallavan.travel.bean;

public class IceLinkEvent {

    private String  type = null;

    public IceLinkEvent(String type){
        this.type = type;
    }
}
