package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 用户标签（UserTagLib/userTaglist），haTag "1" 为已选
 */
@Data
public class Tag implements Parcelable {
    private String tagContent;
    private String haTag;

    public Tag(String tagContent, String haTag) {
        this.tagContent = tagContent;
        this.haTag = haTag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagContent);
        dest.writeString(haTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in.readString(), in.readString());
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
