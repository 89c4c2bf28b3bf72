/*
 * Represents one travel-circle post: its text, share coordinates, status, creation time and
 * distance, plus an author, a list of records and a list of images held in public fields. The
 * scalar fields go through getters and setters, while the three object fields are read and written
 * directly. The class is Parcelable, so it can cross Android component boundaries. writeToParcel
 * and the Parcel constructor must therefore walk the fields in the same order.
 */
package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅行圈动态
 */

public class Moment implements Parcelable{
    /**
     * Every scalar field is a String, so values that look numeric, such as the coordinates and the
     * distance, are kept as text.
     */
    private String shareId;
    private String distributorId;
    private String shareContext;
    private String shareLongitude;
    private String shareLatitude;
    private String status;
    private String createTime;
    private String distanceKM;

    /**
     * These three fields are public and have no accessors, yet they still travel through the
     * Parcel like the private fields.
     */
    public Distributor distributor;
    public List<MomentRecord> records;
    public List<Image> imgs;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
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

    public String getShareContext() {
        return shareContext;
    }

    public void setShareContext(String shareContext) {
        this.shareContext = shareContext;
    }

    public String getShareLatitude() {
        return shareLatitude;
    }

    public void setShareLatitude(String shareLatitude) {
        this.shareLatitude = shareLatitude;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShareLongitude() {
        return shareLongitude;
    }

    public void setShareLongitude(String shareLongitude) {
        this.shareLongitude = shareLongitude;
    }

    public String getDistanceKM() {
        return distanceKM;
    }

    public void setDistanceKM(String distanceKM) {
        this.distanceKM = distanceKM;
    }

    /**
     * Nested objects and lists print through their own toString, so the output grows with the
     * number of records and images.
     */
    @Override
    public String toString() {
        return "Moment{" +
                "shareId='" + shareId + '\'' +
                ", distributorId='" + distributorId + '\'' +
                ", shareContext='" + shareContext + '\'' +
                ", shareLongitude='" + shareLongitude + '\'' +
                ", shareLatitude='" + shareLatitude + '\'' +
                ", status='" + status + '\'' +
                ", createTime='" + createTime + '\'' +
                ", distanceKM='" + distanceKM + '\'' +
                ", distributor=" + distributor +
                ", records=" + records +
                ", imgs=" + imgs +
                '}';
    }

    /**
     * Returns 0, which flags no special contents such as file descriptors in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight strings, then the distributor, then the two lists. The Parcel constructor reads
     * them back in exactly this order. Adding, removing or reordering a field here needs the same
     * change there, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareId);
        dest.writeString(this.distributorId);
        dest.writeString(this.shareContext);
        dest.writeString(this.shareLongitude);
        dest.writeString(this.shareLatitude);
        dest.writeString(this.status);
        dest.writeString(this.createTime);
        dest.writeString(this.distanceKM);
        // writeParcelable stores the class name with the object, which is why reading it back
        // needs Distributor's class loader.
        dest.writeParcelable(this.distributor, flags);
        // writeList writes the element count and then each element with a type tag, so every
        // element must be a type that Parcel can write.
        dest.writeList(this.records);
        dest.writeList(this.imgs);
    }

    /**
     * The no-argument constructor leaves every field null, including the three public ones.
     */
    public Moment() {
    }

    protected Moment(Parcel in) {
        this.shareId = in.readString();
        this.distributorId = in.readString();
        this.shareContext = in.readString();
        this.shareLongitude = in.readString();
        this.shareLatitude = in.readString();
        this.status = in.readString();
        this.createTime = in.readString();
        this.distanceKM = in.readString();
        this.distributor = in.readParcelable(Distributor.class.getClassLoader());
        // Each list is created before readList fills it, so records and imgs are non-null after
        // unparceling, even when they hold no elements.
        this.records = new ArrayList<MomentRecord>();
        in.readList(this.records, MomentRecord.class.getClassLoader());
        this.imgs = new ArrayList<Image>();
        in.readList(this.imgs, Image.class.getClassLoader());
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild Moment objects. newArray
     * returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<Moment> CREATOR = new Parcelable.Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel source) {
            return new Moment(source);
        }

        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };
}
