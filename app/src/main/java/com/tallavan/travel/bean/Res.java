package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件服务器上的资源：目录地址 path 与文件名 name（files.page 返回 {"res":[{name}]}）
 */
public class Res implements Parcelable {
    public String path;
    public String name;

    public Res(String path) {
        this.path = path;
    }

    public Res(String path, String name) {
        this.path = path;
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Res> CREATOR = new Creator<Res>() {
        @Override
        public Res createFromParcel(Parcel in) {
            return new Res(in.readString(), in.readString());
        }

        @Override
        public Res[] newArray(int size) {
            return new Res[size];
        }
    };
}
