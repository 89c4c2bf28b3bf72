/*
 * Holds one sales-clerk record as eighteen strings plus an int amount, and moves it between
 * Android components as a Parcel. Lombok's @Data generates the getters, setters, equals, hashCode
 * and toString. writeToParcel writes the strings in field order and then money. The protected
 * constructor reads them back in that same order. CREATOR calls that constructor so the framework
 * can rebuild an instance or size an array.
 */
package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class TravelUser implements Parcelable {
    private String devId;                      //设备ID
    private String isAgree;                    //是否同意接受推送
    private String userPhone;                //营业员手机
    private String userName;                //营业员名字
    private String userId;                     //营业员ID
    private String sex;                          //营业员性别
    private String couponAmount;            //赠品数量
    private String unionid;                    //微信号
    private String distributorId;                //分销商ID
    private String distributorName;        //分销商名字
    private String belongCompany;        //所属公司
    private String wxnickname;                //微信昵称
    private String userType;                    //用户类型
    private String lineType;                    //链接类型
    private String distrCount;            //分销商数量
    private String addCount;                  //添加数量
    private String addTime;                     //添加时间
    private String distrTime;                     //分销时间
    // written to and read from the parcel after distrTime
    private int money;                          //金额

    public TravelUser(){

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later value.
     */
    protected TravelUser(Parcel in) {
        devId = in.readString();
        isAgree = in.readString();
        userPhone = in.readString();
        userName = in.readString();
        userId = in.readString();
        sex = in.readString();
        couponAmount = in.readString();
        unionid = in.readString();
        distributorId = in.readString();
        distributorName = in.readString();
        belongCompany = in.readString();
        wxnickname = in.readString();
        userType = in.readString();
        lineType = in.readString();
        distrCount = in.readString();
        addCount = in.readString();
        addTime = in.readString();
        distrTime = in.readString();
        // Must stay the last read and use readInt, matching the writeInt at the end of
        // writeToParcel, or the stream is misread.
        money = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devId);
        dest.writeString(isAgree);
        dest.writeString(userPhone);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(sex);
        dest.writeString(couponAmount);
        dest.writeString(unionid);
        dest.writeString(distributorId);
        dest.writeString(distributorName);
        dest.writeString(belongCompany);
        dest.writeString(wxnickname);
        dest.writeString(userType);
        dest.writeString(lineType);
        dest.writeString(distrCount);
        dest.writeString(addCount);
        dest.writeString(addTime);
        dest.writeString(distrTime);
        // A string field added after this line must also be read after money in the constructor.
        dest.writeInt(money);
    }

    /**
     * Android finds the Parcelable factory only through a public static final field with exactly
     * this name.
     */
    public static final Creator<TravelUser> CREATOR = new Creator<TravelUser>() {
        @Override
        public TravelUser createFromParcel(Parcel in) {
            return new TravelUser(in);
        }

        @Override
        public TravelUser[] newArray(int size) {
            // The returned array holds nulls; the framework fills it.
            return new TravelUser[size];
        }
    };
}
