/*
 * Holds one dated price entry for a product line as sixteen string fields and makes it Parcelable,
 * so it can be flattened into an Android Parcel and rebuilt from it. writeToParcel writes the
 * fields in a fixed order. The protected Parcel constructor reads them back in that same order,
 * and CREATOR is how the framework calls that constructor. No field is parsed as a number, so
 * every price stays as text until a caller converts it.
 */
package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Price implements Parcelable {
    private String bedPrice;       //离港床
    private String snoBedPrice; //标准不含床
    private String lineId;      //产品ID
    private String babyPrice;       //婴儿价
    private String shighChildPrice;
    private String highChildPrice;  //儿童价
    private String noBedPrice;    //标准不含床
    private String price;  //标准含床
    private String priceId;
    private String sprice;
    private String oldPrice;
    private String sbabyPrice;
    private String sbedPrice;     //离港床
    private String soldPrice;
    private String planDate;
    private String leastSeat;

    /**
     * Returning 0 declares that no file descriptors are among the contents, which holds because
     * every field is a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getLeastSeat() {
        return leastSeat;
    }

    public void setLeastSeat(String leastSeat) {
        this.leastSeat = leastSeat;
    }

    public String getBabyPrice() {
        return babyPrice;
    }

    public void setBabyPrice(String babyPrice) {
        this.babyPrice = babyPrice;
    }

    public String getBedPrice() {
        return bedPrice;
    }

    public void setBedPrice(String bedPrice) {
        this.bedPrice = bedPrice;
    }

    public String getHighChildPrice() {
        return highChildPrice;
    }

    public void setHighChildPrice(String highChildPrice) {
        this.highChildPrice = highChildPrice;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getNoBedPrice() {
        return noBedPrice;
    }

    public void setNoBedPrice(String noBedPrice) {
        this.noBedPrice = noBedPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getSbabyPrice() {
        return sbabyPrice;
    }

    public void setSbabyPrice(String sbabyPrice) {
        this.sbabyPrice = sbabyPrice;
    }

    public String getSbedPrice() {
        return sbedPrice;
    }

    public void setSbedPrice(String sbedPrice) {
        this.sbedPrice = sbedPrice;
    }

    public String getShighChildPrice() {
        return shighChildPrice;
    }

    public void setShighChildPrice(String shighChildPrice) {
        this.shighChildPrice = shighChildPrice;
    }

    public String getSnoBedPrice() {
        return snoBedPrice;
    }

    public void setSnoBedPrice(String snoBedPrice) {
        this.snoBedPrice = snoBedPrice;
    }

    public String getSoldPrice() {
        return soldPrice;
    }

    public void setSoldPrice(String soldPrice) {
        this.soldPrice = soldPrice;
    }

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    /**
     * Parcel fields are positional and carry no names, so this write order, which differs from the
     * declaration order, must match the read order in Price(Parcel) slot for slot. For example,
     * bedPrice goes in slot 1 and oldPrice in slot 2; if the constructor read oldPrice first, it
     * would get the bedPrice value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset fields round-trip as
        // null rather than as empty text.
        dest.writeString(this.bedPrice);
        dest.writeString(this.oldPrice);
        dest.writeString(this.snoBedPrice);
        dest.writeString(this.lineId);
        dest.writeString(this.sprice);
        dest.writeString(this.babyPrice);
        dest.writeString(this.planDate);
        dest.writeString(this.shighChildPrice);
        dest.writeString(this.highChildPrice);
        dest.writeString(this.noBedPrice);
        dest.writeString(this.price);
        dest.writeString(this.soldPrice);
        dest.writeString(this.priceId);
        dest.writeString(this.sbabyPrice);
        dest.writeString(this.sbedPrice);
        // leastSeat fills slot 16, the last slot; a new field appended here must also be read last
        // in the constructor.
        dest.writeString(this.leastSeat);
    }

    /**
     * The explicit no-arg constructor leaves all sixteen fields null for the setters to fill; it
     * is needed because declaring the Parcel constructor removes the implicit default one.
     */
    public Price() {
    }

    /**
     * Reached through CREATOR, and reads the strings in exactly the writeToParcel order, from
     * bedPrice through leastSeat.
     */
    protected Price(Parcel in) {
        this.bedPrice = in.readString();
        this.oldPrice = in.readString();
        this.snoBedPrice = in.readString();
        this.lineId = in.readString();
        this.sprice = in.readString();
        this.babyPrice = in.readString();
        this.planDate = in.readString();
        this.shighChildPrice = in.readString();
        this.highChildPrice = in.readString();
        this.noBedPrice = in.readString();
        this.price = in.readString();
        this.soldPrice = in.readString();
        this.priceId = in.readString();
        this.sbabyPrice = in.readString();
        this.sbedPrice = in.readString();
        this.leastSeat = in.readString();
    }

    /**
     * Android's Parcel looks up a public static field named exactly CREATOR to rebuild Price
     * instances, so renaming it or making it non-static breaks unparcelling.
     */
    public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel source) {
            return new Price(source);
        }

        @Override
        public Price[] newArray(int size) {
            // Returns an array of the requested size with every element null; the framework fills
            // it in.
            return new Price[size];
        }
    };
}
