/*
 * An event carrying one private boolean, set by the constructor and changeable through setIsNeed.
 */
package com.tallavan.travel.bean;

public class RegisterEvent {
    private boolean isNeed;


    public RegisterEvent(boolean isNeed) {
        this.isNeed = isNeed;
    }


    public void setIsNeed(boolean isNeed){
        this.isNeed= isNeed;
    }
    public boolean getIsNeed(){
        return isNeed;
    }
}
