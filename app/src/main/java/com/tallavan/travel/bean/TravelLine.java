/*
 * Holds one travel line as flat fields, mostly Strings with getter and setter pairs, and carries
 * it between Android components as a Parcelable. writeToParcel writes 53 values in a fixed
 * sequence, and the protected Parcel constructor reads them back in exactly that sequence. CREATOR
 * is the entry point the platform calls to rebuild instances. The nine fields declared from
 * activityId through pos are outside that sequence and do not survive a parcel round trip. Apart
 * from parcelling, the only constructor takes a line name and leaves every other field at its
 * default.
 */
package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The order of the field declarations does not define the parcel format. Only the matching
 * sequences in writeToParcel and the Parcel constructor do. Reordering fields here is harmless,
 * but changing the order in only one of those two methods shifts every later value into the wrong
 * field.
 */
public class TravelLine implements Parcelable {
	/**线路天数*/
	private String lineDay;
	/**线路联系电话*/
	private String linePhone;
	/**供应商名称*/
	private String companyName;
	/**行程描述*/
	private String lineDescribe;
	/**线路是否有效 */
	private String lineIsEnable;
	/** 线路名称 */
	private String lineName;
	/**费用包含*/
	private String lineCostDescription;
	/**儿童修订规则*/
	private String childStandard;
	/**行程描述*/
	private String lineTraveDescription;
	/**线路标签*/
	private String lineTag;
	/**预定次数*/
	private String bookTimes;
	/**返佣金额*/
	private String backAmount;
	/**经度*/
	private String lingLongitude;
	/**线路起点*/
	private String lineOrigin;
	private String lineTravelNote;
	/**线路小类id*/
	private String lineSmallTypeId;
	/**纬度*/
	private String lineLatitude;
	private String lineBookDescription;
	/**供应名称*/
	private String storeName;
	/**父区域ID*/
	private String parentAreaId;
	private String applyName;
	private String productNo;
	private String lineVisaDescription;
	/**线路消费*/
	private String lineConsume;
	/**是否热门*/
	private String lineIsRecom;
	/**排序字段*/
	private String orderFld;
	/**线路id*/
	private String lineId;
	/**线路描述*/
	private String lineContent;
	/**供应id*/
	private String storeId;
	/**用户id*/
	private String userId;
	/**线路审核状态*/
	private String lineAuditStatus;
	/**供应商id*/
	private String companyId;
	/**线路地址id*/
	private String areaId;
	/**创建时间*/
	private String createTime;
	private String phoneBill;
	private String leastSeat;
	/**定金*/
	private String deposit;
	/**线路分类*/
	private String lineBigTypeId;
	/**浏览次数*/
	private String viewTimes;
	/**推荐描述*/
	private String lineRecomDescription;
	/**备注*/
	private String remark;
	/**线路类型*/
	private int type;
	/**
	 * sprice through priceId, along with most other fields, are plain text. Nothing in this class
	 * parses, trims or validates them, so any arithmetic, and its failure on null, empty or
	 * malformed values, falls to the code that reads them.
	 */
	private String sprice;
	private String bedPrice;
	private String shighChildPrice;
	private String price;
	private String soldPrice;
	private String snoBedPrice;
	private String priceId;
	/**
	 * This list is written last in the parcel. Each element goes through Parcel.writeValue, so
	 * every entry must be of a type Parcel can write. The elements are read back with Price's
	 * class loader.
	 */
	private List<Price> prices;
	/**
	 * lineDetail and availCoupon are parcelled right after priceId, in that order, just before
	 * collectStatus.
	 */
	private String lineDetail;
	private String availCoupon;
    /**
     * This is an int rather than a String, so it is written with writeInt and defaults to 0 on an
     * instance built from a name only.
     */
    private int collectStatus;

    /**
     * activityId, startPlace, planDate, bigSale, bigSaleAmount, endPlace, bigSaleTime, isSoldOut
     * and pos are never written to the parcel. A copy rebuilt through CREATOR has the String ones
     * null and pos 0, whatever the sender had set.
     */
    private String activityId;
    private String startPlace;
    private String planDate;//线路出行日期

    private String bigSale;//返佣类型
    private String bigSaleAmount; //优惠金额/比例
    private String endPlace;//抵达地址
    private String bigSaleTime;//大促结束时间
    private String isSoldOut;//是否已抢完
    private int pos;

	/**
	 * After a parcel round trip this is always 0, because pos is not parcelled.
	 */
	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getAvailCoupon() {
		return availCoupon;
	}

	public void setAvailCoupon(String availCoupon) {
		this.availCoupon = availCoupon;
	}

	/**
	 * This is a String flag, not a boolean. The class never interprets it, so callers must agree
	 * on its values.
	 */
	public String getIsSoldOut() {
		return isSoldOut;
	}

	public void setIsSoldOut(String isSoldOut) {
		this.isSoldOut = isSoldOut;
	}

	public String getBigSaleTime() {
		return bigSaleTime;
	}

	public void setBigSaleTime(String bigSaleTime) {
		this.bigSaleTime = bigSaleTime;
	}

	public String getBigSaleAmount() {
		return bigSaleAmount;
	}

	public void setBigSaleAmount(String bigSaleAmount) {
		this.bigSaleAmount = bigSaleAmount;
	}

	public String getBigSale() {
		return bigSale;
	}

	public void setBigSale(String bigSale) {
		this.bigSale = bigSale;
	}

	public String getEndPlace() {
		return endPlace;
	}

	public void setEndPlace(String endPlace) {
		this.endPlace = endPlace;
	}

	public String getPlanDate() {
		return planDate;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	/**
	 * This is the only public constructor. Every field except lineName starts at its default: null
	 * for Strings and the prices list, and 0 for type, collectStatus and pos.
	 */
	public TravelLine(String lineName) {
		super();
		this.lineName = lineName;
	}

	public String getBedPrice() {
		return bedPrice;
	}
	public void setBedPrice(String bedPrice) {
		this.bedPrice = bedPrice;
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
	/**
	 * This returns the stored list itself, not a copy. It is null on an instance built with the
	 * name constructor until setPrices runs. An unparcelled instance always has a non-null
	 * ArrayList.
	 */
	public List<Price> getPrices() {
		return prices;
	}
	/**
	 * The caller's list is stored by reference, so later changes the caller makes to it show up
	 * here, and the reverse is true too.
	 */
	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}
	public String getBackAmount() {
		return backAmount;
	}
	public void setBackAmount(String backAmount) {
		this.backAmount = backAmount;
	}
	/**
	 * type is the one int among the descriptive fields. It is the 42nd value in the parcel,
	 * written right after remark.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getApplyName() {
		return applyName;
	}
	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getBookTimes() {
		return bookTimes;
	}
	public void setBookTimes(String bookTimes) {
		this.bookTimes = bookTimes;
	}
	public String getChildStandard() {
		return childStandard;
	}
	public void setChildStandard(String childStandard) {
		this.childStandard = childStandard;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getLeastSeat() {
		return leastSeat;
	}
	public void setLeastSeat(String leastSeat) {
		this.leastSeat = leastSeat;
	}
	public String getLineAuditStatus() {
		return lineAuditStatus;
	}
	public void setLineAuditStatus(String lineAuditStatus) {
		this.lineAuditStatus = lineAuditStatus;
	}
	public String getLineBigTypeId() {
		return lineBigTypeId;
	}
	public void setLineBigTypeId(String lineBigTypeId) {
		this.lineBigTypeId = lineBigTypeId;
	}
	public String getLineBookDescription() {
		return lineBookDescription;
	}
	public void setLineBookDescription(String lineBookDescription) {
		this.lineBookDescription = lineBookDescription;
	}
	public String getLineConsume() {
		return lineConsume;
	}
	public void setLineConsume(String lineConsume) {
		this.lineConsume = lineConsume;
	}
	public String getLineContent() {
		return lineContent;
	}
	public void setLineContent(String lineContent) {
		this.lineContent = lineContent;
	}
	public String getLineCostDescription() {
		return lineCostDescription;
	}
	public void setLineCostDescription(String lineCostDescription) {
		this.lineCostDescription = lineCostDescription;
	}
	public String getLineDay() {
		return lineDay;
	}
	public void setLineDay(String lineDay) {
		this.lineDay = lineDay;
	}
	public String getLineDescribe() {
		return lineDescribe;
	}
	public void setLineDescribe(String lineDescribe) {
		this.lineDescribe = lineDescribe;
	}
	public String getLineId() {
		return lineId;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	public String getLineIsEnable() {
		return lineIsEnable;
	}
	public void setLineIsEnable(String lineIsEnable) {
		this.lineIsEnable = lineIsEnable;
	}
	public String getLineIsRecom() {
		return lineIsRecom;
	}
	public void setLineIsRecom(String lineIsRecom) {
		this.lineIsRecom = lineIsRecom;
	}
	public String getLineLatitude() {
		return lineLatitude;
	}
	public void setLineLatitude(String lineLatitude) {
		this.lineLatitude = lineLatitude;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getLineOrigin() {
		return lineOrigin;
	}
	public void setLineOrigin(String lineOrigin) {
		this.lineOrigin = lineOrigin;
	}
	public String getLinePhone() {
		return linePhone;
	}
	public void setLinePhone(String linePhone) {
		this.linePhone = linePhone;
	}
	public String getLineRecomDescription() {
		return lineRecomDescription;
	}
	public void setLineRecomDescription(String lineRecomDescription) {
		this.lineRecomDescription = lineRecomDescription;
	}
	public String getLineSmallTypeId() {
		return lineSmallTypeId;
	}
	public void setLineSmallTypeId(String lineSmallTypeId) {
		this.lineSmallTypeId = lineSmallTypeId;
	}
	public String getLineTag() {
		return lineTag;
	}
	public void setLineTag(String lineTag) {
		this.lineTag = lineTag;
	}
	public String getLineTraveDescription() {
		return lineTraveDescription;
	}
	public void setLineTraveDescription(String lineTraveDescription) {
		this.lineTraveDescription = lineTraveDescription;
	}
	public String getSprice() {
		return sprice;
	}
	public void setSprice(String sprice) {
		this.sprice = sprice;
	}
	public String getLineTravelNote() {
		return lineTravelNote;
	}
	public void setLineTravelNote(String lineTravelNote) {
		this.lineTravelNote = lineTravelNote;
	}
	public String getLineVisaDescription() {
		return lineVisaDescription;
	}
	public void setLineVisaDescription(String lineVisaDescription) {
		this.lineVisaDescription = lineVisaDescription;
	}
	public String getLingLongitude() {
		return lingLongitude;
	}
	public void setLingLongitude(String lingLongitude) {
		this.lingLongitude = lingLongitude;
	}
	public String getOrderFld() {
		return orderFld;
	}
	public void setOrderFld(String orderFld) {
		this.orderFld = orderFld;
	}
	public String getParentAreaId() {
		return parentAreaId;
	}
	public void setParentAreaId(String parentAreaId) {
		this.parentAreaId = parentAreaId;
	}
	public String getPhoneBill() {
		return phoneBill;
	}
	public void setPhoneBill(String phoneBill) {
		this.phoneBill = phoneBill;
	}
	public String getProductNo() {
		return productNo;
	}
	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getViewTimes() {
		return viewTimes;
	}
	public void setViewTimes(String viewTimes) {
		this.viewTimes = viewTimes;
	}
	public String getLineDetail() {
		return lineDetail;
	}
	public void setLineDetail(String lineDetail) {
		this.lineDetail = lineDetail;
	}
	public int getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(int collectStatus) {
		this.collectStatus = collectStatus;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * This returns 0 because the parcel holds only Strings, ints and a list, with no file
	 * descriptors to flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Each value is written in a fixed slot. 41 Strings come first, from lineDay to remark, then
	 * the int type, then eight Strings from sprice to availCoupon, then the int collectStatus, and
	 * finally the prices list, for 53 slots in all. A null String is written as a null marker and
	 * reads back as null. flags is not consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.lineDay);
		dest.writeString(this.linePhone);
		dest.writeString(this.companyName);
		dest.writeString(this.lineDescribe);
		dest.writeString(this.lineIsEnable);
		dest.writeString(this.lineName);
		dest.writeString(this.lineCostDescription);
		dest.writeString(this.childStandard);
		dest.writeString(this.lineTraveDescription);
		dest.writeString(this.lineTag);
		dest.writeString(this.bookTimes);
		dest.writeString(this.backAmount);
		dest.writeString(this.lingLongitude);
		dest.writeString(this.lineOrigin);
		dest.writeString(this.lineTravelNote);
		dest.writeString(this.lineSmallTypeId);
		dest.writeString(this.lineLatitude);
		dest.writeString(this.lineBookDescription);
		dest.writeString(this.storeName);
		dest.writeString(this.parentAreaId);
		dest.writeString(this.applyName);
		dest.writeString(this.productNo);
		dest.writeString(this.lineVisaDescription);
		dest.writeString(this.lineConsume);
		dest.writeString(this.lineIsRecom);
		dest.writeString(this.orderFld);
		dest.writeString(this.lineId);
		dest.writeString(this.lineContent);
		dest.writeString(this.storeId);
		dest.writeString(this.userId);
		dest.writeString(this.lineAuditStatus);
		dest.writeString(this.companyId);
		dest.writeString(this.areaId);
		dest.writeString(this.createTime);
		dest.writeString(this.phoneBill);
		dest.writeString(this.leastSeat);
		dest.writeString(this.deposit);
		dest.writeString(this.lineBigTypeId);
		dest.writeString(this.viewTimes);
		dest.writeString(this.lineRecomDescription);
		dest.writeString(this.remark);
		// This must be writeInt to pair with readInt at the same slot in the Parcel constructor. A
		// String here would misalign every value after it.
		dest.writeInt(this.type);
		dest.writeString(this.sprice);
		dest.writeString(this.bedPrice);
		dest.writeString(this.shighChildPrice);
		dest.writeString(this.price);
		dest.writeString(this.soldPrice);
		dest.writeString(this.snoBedPrice);
		dest.writeString(this.priceId);
		dest.writeString(this.lineDetail);
		dest.writeString(this.availCoupon);
		// collectStatus is slot 52, the last scalar before the list. Any new field should be added
		// at the end of both methods, after the prices list, to leave these slots unchanged.
		dest.writeInt(this.collectStatus);
		// writeList records the list size and then each element, which lets readList in the
		// constructor rebuild the entries without a separate count field.
		dest.writeList(this.prices);
	}

	/**
	 * The Parcel must have been produced by writeToParcel of this class, because values are read
	 * positionally with no tags. Fields that writeToParcel skips stay at their defaults here.
	 */
	protected TravelLine(Parcel in) {
		this.lineDay = in.readString();
		this.linePhone = in.readString();
		this.companyName = in.readString();
		this.lineDescribe = in.readString();
		this.lineIsEnable = in.readString();
		this.lineName = in.readString();
		this.lineCostDescription = in.readString();
		this.childStandard = in.readString();
		this.lineTraveDescription = in.readString();
		this.lineTag = in.readString();
		this.bookTimes = in.readString();
		this.backAmount = in.readString();
		this.lingLongitude = in.readString();
		this.lineOrigin = in.readString();
		this.lineTravelNote = in.readString();
		this.lineSmallTypeId = in.readString();
		this.lineLatitude = in.readString();
		this.lineBookDescription = in.readString();
		this.storeName = in.readString();
		this.parentAreaId = in.readString();
		this.applyName = in.readString();
		this.productNo = in.readString();
		this.lineVisaDescription = in.readString();
		this.lineConsume = in.readString();
		this.lineIsRecom = in.readString();
		this.orderFld = in.readString();
		this.lineId = in.readString();
		this.lineContent = in.readString();
		this.storeId = in.readString();
		this.userId = in.readString();
		this.lineAuditStatus = in.readString();
		this.companyId = in.readString();
		this.areaId = in.readString();
		this.createTime = in.readString();
		this.phoneBill = in.readString();
		this.leastSeat = in.readString();
		this.deposit = in.readString();
		this.lineBigTypeId = in.readString();
		this.viewTimes = in.readString();
		this.lineRecomDescription = in.readString();
		this.remark = in.readString();
		// This reads the int written for type. Its position, after remark and before sprice,
		// mirrors writeToParcel exactly.
		this.type = in.readInt();
		this.sprice = in.readString();
		this.bedPrice = in.readString();
		this.shighChildPrice = in.readString();
		this.price = in.readString();
		this.soldPrice = in.readString();
		this.snoBedPrice = in.readString();
		this.priceId = in.readString();
		this.lineDetail = in.readString();
		this.availCoupon = in.readString();
		// This reads collectStatus, the second and last int in the parcel.
		this.collectStatus = in.readInt();
		// A fresh ArrayList is created before reading because readList only appends into an
		// existing list. After this constructor, prices is never null.
		this.prices = new ArrayList<Price>();
		// Price's class loader lets Parcel resolve the element class when rebuilding each entry,
		// which the default loader may not be able to do for app classes.
		in.readList(this.prices, Price.class.getClassLoader());
	}

	/**
	 * Android looks up this public static field named CREATOR by reflection when unparcelling, so
	 * renaming it or making it non-static breaks reading TravelLine from any Parcel or Bundle.
	 */
	public static final Creator<TravelLine> CREATOR = new Creator<TravelLine>() {
		@Override
		public TravelLine createFromParcel(Parcel source) {
			return new TravelLine(source);
		}

		@Override
		public TravelLine[] newArray(int size) {
			return new TravelLine[size];
		}
	};
}
