package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 省市区域（AreaInfo/query）
 */
@Data
public class Province implements Parcelable {
    private String areaId;
    private String areaName;
    private String isDirect;   //是否直辖

    public Province() {
    }

    protected Province(Parcel in) {
        areaId = in.readString();
        areaName = in.readString();
        isDirect = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaId);
        dest.writeString(areaName);
        dest.writeString(isDirect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Province> CREATOR = new Creator<Province>() {
        @Override
        public Province createFromParcel(Parcel in) {
            return new Province(in);
        }

        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }
    };
}
