/*
 * Describes a distributor, with profile, company, audit, relation, distance and login fields, plus
 * nested user, area and province objects. It is Parcelable, so it can pass between Android
 * components. writeToParcel writes fields in a fixed order, and the Parcel constructor must read
 * them back in that same order. CREATOR is the entry point Android uses to rebuild it. distance,
 * createTime and share are not parcelled, so a rebuilt copy has them null.
 */
package com.tallavan.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分销商信息实体类
 */
public class Distributor implements Parcelable {
	private String distributorId;//分销商ID
	private String distributorName;//分销商昵称
	private String telePhone;//分销商电话
	private String belongCompany;//所属公司
	private String companyAddr; //公司地址
	private String img; //分销商头像
	private String areaId;//areaId
	private String openId;//微信openId
	private String relationRemark; //用户备注名
	private String auditStatus;//审核状态(null为可以申请)(0未审核,1:已审核,2不通过)
	private String auditReason;//审核原因
	private String isRelation;//0:未申请,1:已申请
	private String distanceKM; //距离（公里）
	/**
	 * Has a getter but no setter, is not written to the parcel and is left out of toString, so a
	 * rebuilt copy returns null.
	 */
	private String distance; //距离（米，产品详情）
	private String typeName;//分销商标签
	private String isApply;//是否请求的接口是否成功
	private String isDistributor;// 0:非分销商,1:分销商
	private String userId;
	private String unionId;
	/**
	 * user, area and province are public and parcelled as nested Parcelables; only area also has a
	 * getter and setter.
	 */
	public TravelUser user;//邀请的用户
	public Province area;
	public Province province;
	private String loginTime;
	private String createTime;
    /**
     * int, so it reads 0 when never set; it is parcelled with writeInt.
     */
    private int priceChatCount;         //查看会话数
    private String typeId;

	private String headImg;				//我的头像
    /**
     * Accessed through setUpload and isUpload; it is parcelled as a single byte, 1 or 0.
     */
    private boolean isUpload = false;

    private String relationId;

	private String sex;//分销商性别
	private String isV;//是否认证 isV=0是认证
	private String distrRemark;//分销简介

	private String aliance; 		//市、县级市、市辖区、直辖市、自治州、县、自治县、特区、旗、自治旗、镇、林区、特区
	private String lastModify; //最后修改时间

    /**
     * Public, shown in toString, but not parcelled, so a copy rebuilt from a Parcel has it null.
     */
    public Share share;
	private boolean unUse = false;				//是否可利用

	/**
	 * Declaring the Parcel constructor removes Java's implicit one, so this keeps new
	 * Distributor() available.
	 */
	public Distributor() {

	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getBelongCompany() {
		return belongCompany;
	}

	public void setBelongCompany(String belongCompany) {
		this.belongCompany = belongCompany;
	}


	public String getCompanyAddr() {
		return companyAddr;
	}

	public void setCompanyAddr(String companyAddr) {
		this.companyAddr = companyAddr;
	}

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}

	public String getDistributorName() {
		return distributorName;
	}

	public void setDistributorName(String distributorName) {
		this.distributorName = distributorName;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getRelationRemark() {
		return relationRemark;
	}

	public void setRelationRemark(String relationRemark) {
		this.relationRemark = relationRemark;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}


	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Province getArea() {
		return area;
	}

	public void setArea(Province area) {
		this.area = area;
	}

	public String getAuditReason() {
		return auditReason;
	}

	public void setAuditReason(String auditReason) {
		this.auditReason = auditReason;
	}

	public String getDistance() {
		return distance;
	}

	public String getDistanceKM() {
		return distanceKM;
	}

	public void setDistanceKM(String distanceKM) {
		this.distanceKM = distanceKM;
	}

	public String getIsApply() {
		return isApply;
	}

	public void setIsApply(String isApply) {
		this.isApply = isApply;
	}

	public String getIsDistributor() {
		return isDistributor;
	}

	public void setIsDistributor(String isDistributor) {
		this.isDistributor = isDistributor;
	}

	public String getIsRelation() {
		return isRelation;
	}

	public void setIsRelation(String isRelation) {
		this.isRelation = isRelation;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

	public int getPriceChatCount() {
		return priceChatCount;
	}

	public void setPriceChatCount(int priceChatCount) {
		this.priceChatCount = priceChatCount;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setUpload(boolean upload) {
		isUpload = upload;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setUnUse(boolean unUse) {
		this.unUse = unUse;
	}

	public boolean isUnUse() {
		return unUse;
	}

	public String getDistrRemark() {
		return distrRemark;
	}

	public void setDistrRemark(String distrRemark) {
		this.distrRemark = distrRemark;
	}

	public String getIsV() {
		return isV;
	}

	public void setIsV(String isV) {
		this.isV = isV;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAliance() {
		return aliance;
	}

	public void setAliance(String aliance) {
		this.aliance = aliance;
	}

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * 0 means the parcelled content includes no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the wire format; the Parcel constructor reads in exactly this order,
	 * so any addition, removal or reordering must be made in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.distributorId);
		dest.writeString(this.distributorName);
		dest.writeString(this.telePhone);
		dest.writeString(this.belongCompany);
		dest.writeString(this.companyAddr);
		dest.writeString(this.img);
		dest.writeString(this.areaId);
		dest.writeString(this.openId);
		dest.writeString(this.auditStatus);
		dest.writeString(this.auditReason);
		dest.writeString(this.isRelation);
		dest.writeString(this.distanceKM);
		dest.writeString(this.typeName);
		dest.writeString(this.isApply);
		dest.writeString(this.isDistributor);
		dest.writeString(this.userId);
		dest.writeString(this.unionId);
		// Nested objects are written with the same flags; a null one is written as a null marker
		// and read back as null.
		dest.writeParcelable(this.user, flags);
		dest.writeParcelable(this.area, flags);
		dest.writeParcelable(this.province, flags);
		dest.writeString(this.loginTime);
		dest.writeInt(this.priceChatCount);
		dest.writeString(this.typeId);
		// Booleans are written as one byte, 1 for true and 0 for false.
		dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.headImg);
        dest.writeString(this.relationId);
        dest.writeString(this.sex);
        dest.writeString(this.isV);
        dest.writeString(this.distrRemark);
		dest.writeString(this.aliance);
		// relationRemark sits near the end of the stream even though it is declared earlier; the
		// stream follows this method, not declaration order.
		dest.writeString(this.relationRemark);
		dest.writeString(this.lastModify);
		dest.writeByte(this.unUse ? (byte) 1 : (byte) 0);

    }

	/**
	 * Reads fields back in the write order. A mismatch shifts every later value: swapping two
	 * readString calls silently swaps their fields, and a misplaced readInt misaligns the rest.
	 */
	protected Distributor(Parcel in) {
		this.distributorId = in.readString();
		this.distributorName = in.readString();
		this.telePhone = in.readString();
		this.belongCompany = in.readString();
		this.companyAddr = in.readString();
		this.img = in.readString();
		this.areaId = in.readString();
		this.openId = in.readString();
		this.auditStatus = in.readString();
		this.auditReason = in.readString();
		this.isRelation = in.readString();
		this.distanceKM = in.readString();
		this.typeName = in.readString();
		this.isApply = in.readString();
		this.isDistributor = in.readString();
		this.userId = in.readString();
		this.unionId = in.readString();
		// Passes the nested type's class loader so the right concrete class can be found when
		// unparcelling.
		this.user = in.readParcelable(TravelUser.class.getClassLoader());
		this.area = in.readParcelable(Province.class.getClassLoader());
		this.province = in.readParcelable(Province.class.getClassLoader());
		this.loginTime = in.readString();
		this.priceChatCount = in.readInt();
		this.typeId = in.readString();
		// Any non-zero byte reads back as true.
		this.isUpload = in.readByte() != 0;
        this.headImg = in.readString();
        this.relationId = in.readString();
        this.sex = in.readString();
        this.isV = in.readString();
        this.distrRemark = in.readString();
		this.aliance = in.readString();
		this.relationRemark = in.readString();
		this.lastModify = in.readString();
		this.unUse = in.readByte() == 0 ? false : true;

	}

	/**
	 * Android finds this by the name CREATOR on a Parcelable; newArray returns an array filled
	 * with nulls.
	 */
	public static final Creator<Distributor> CREATOR = new Creator<Distributor>() {
		@Override
		public Distributor createFromParcel(Parcel source) {
			return new Distributor(source);
		}

		@Override
		public Distributor[] newArray(int size) {
			return new Distributor[size];
		}
	};

	/**
	 * Prints every field except distance; user, area, province and share appear through their own
	 * toString.
	 */
	@Override
	public String toString() {
		return "Distributor{" +
				"distributorId='" + distributorId + '\'' +
				", distributorName='" + distributorName + '\'' +
				", telePhone='" + telePhone + '\'' +
				", belongCompany='" + belongCompany + '\'' +
				", companyAddr='" + companyAddr + '\'' +
				", img='" + img + '\'' +
				", areaId='" + areaId + '\'' +
				", openId='" + openId + '\'' +
				", relationRemark='" + relationRemark + '\'' +
				", auditStatus='" + auditStatus + '\'' +
				", auditReason='" + auditReason + '\'' +
				", isRelation='" + isRelation + '\'' +
				", distanceKM='" + distanceKM + '\'' +
				", typeName='" + typeName + '\'' +
				", isApply='" + isApply + '\'' +
				", isDistributor='" + isDistributor + '\'' +
				", userId='" + userId + '\'' +
				", unionId='" + unionId + '\'' +
				", user=" + user +
				", area=" + area +
				", province=" + province +
				", loginTime='" + loginTime + '\'' +
				", createTime='" + createTime + '\'' +
				", priceChatCount=" + priceChatCount +
				", typeId='" + typeId + '\'' +
				", isUpload=" + isUpload +
				", headImg='" + headImg + '\'' +
				", relationId='" + relationId + '\'' +
				", sex='" + sex + '\'' +
				", isV='" + isV + '\'' +
				", distrRemark='" + distrRemark + '\'' +
				", aliance='" + aliance + '\'' +
				", lastModify='" + lastModify + '\'' +
				", share=" + share +
				", unUse=" + unUse +
				'}';
	}
}
