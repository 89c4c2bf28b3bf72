/*
 * Groups a clerk record and its distributor in public fields.
 */
package com.tallavan.travel.bean;

/**
 * Describe:营业员信息
 */

public class User {

    public TravelUser user;                       //营业员信息
    public Distributor distributor;               //分销商信息

}
