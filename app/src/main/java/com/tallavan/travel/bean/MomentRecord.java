/*
 * Represents one record attached to a travel-circle post, linking a distributor id to a share id,
 * with a creation time and a public Distributor object. It is Parcelable, and its four fields are
 * flattened in a fixed order that the Parcel constructor mirrors.
 */
package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 旅行圈动态记录
 */

public class MomentRecord implements Parcelable {
    private String distributorId;
    private String shareId;
    private String createTime;

    public Distributor distributor;

    /**
     * Sets only the two ids, so createTime and distributor stay null until they are assigned.
     */
    public MomentRecord(String distributorId,String shareId){
        this.distributorId = distributorId;
        this.shareId = shareId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order distributorId, shareId, createTime, distributor must match the Parcel constructor
     * exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.distributorId);
        dest.writeString(this.shareId);
        dest.writeString(this.createTime);
        dest.writeParcelable(this.distributor, flags);
    }

    protected MomentRecord(Parcel in) {
        this.distributorId = in.readString();
        this.shareId = in.readString();
        this.createTime = in.readString();
        // Distributor's class loader resolves the class name that writeParcelable stored. A null
        // written earlier reads back as null.
        this.distributor = in.readParcelable(Distributor.class.getClassLoader());
    }

    public static final Parcelable.Creator<MomentRecord> CREATOR = new Parcelable.Creator<MomentRecord>() {
        @Override
        public MomentRecord createFromParcel(Parcel source) {
            return new MomentRecord(source);
        }

        @Override
        public MomentRecord[] newArray(int size) {
            return new MomentRecord[size];
        }
    };
}
