package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 地点（rest/MkPlace/get）
 */
@Data
public class Place implements Parcelable {
    private String mkPlaceId;
    private String placeName;
    private String pMkPlaceId;   //上级地点

    public Place() {
    }

    protected Place(Parcel in) {
        mkPlaceId = in.readString();
        placeName = in.readString();
        pMkPlaceId = in.readString();
    }

    public String getpMkPlaceId() {
        return pMkPlaceId;
    }

    public void setpMkPlaceId(String pMkPlaceId) {
        this.pMkPlaceId = pMkPlaceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mkPlaceId);
        dest.writeString(placeName);
        dest.writeString(pMkPlaceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
