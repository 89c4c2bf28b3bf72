package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 线路类型（LineType/queryBigType）
 */
@Data
public class TravelLineType implements Parcelable {
    private String typeId;
    private String typeName;

    public TravelLineType() {
    }

    protected TravelLineType(Parcel in) {
        typeId = in.readString();
        typeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeId);
        dest.writeString(typeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TravelLineType> CREATOR = new Creator<TravelLineType>() {
        @Override
        public TravelLineType createFromParcel(Parcel in) {
            return new TravelLineType(in);
        }

        @Override
        public TravelLineType[] newArray(int size) {
            return new TravelLineType[size];
        }
    };
}
