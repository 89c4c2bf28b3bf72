package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 图片：文件名与宽高
 */
@Data
public class Image implements Parcelable {
    private String name;
    private int width;
    private int height;

    public Image() {
    }

    protected Image(Parcel in) {
        name = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
