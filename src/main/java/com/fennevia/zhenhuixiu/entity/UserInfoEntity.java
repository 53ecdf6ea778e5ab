/*
 * Holds one user's profile, role flags, balances, bank card, identity, qualification and location
 * data as a mutable bean whose private fields are reached only through paired getters and setters.
 * Nearly every value, including counts, amounts and coordinates, is kept as a String and passed
 * through unchanged, and balance is the one double field. The single computed accessor is
 * getOrderBalance, which parses the stored orderBalance text on each call and falls back to 0.
 * Paired values such as ids and their labels or urls are set independently, so nothing keeps them
 * consistent.
 */
package com.fennevia.zhenhuixiu.entity;

import java.io.Serializable;

/**
 * Every field is a String or a double and none is transient, so default Java serialization writes
 * the whole object, including the token and bank card fields.
 */
public class UserInfoEntity implements Serializable {
	public String getZmState() {
		return zmState;
	}

	/**
	 * Like each plain setter in the class, stores the argument as given, with no null check,
	 * trimming or format validation; passing null clears the field.
	 */
	public void setZmState(String zmState) {
		this.zmState = zmState;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	/**
	 * This flag, isEngineer and the three isCompany* fields declared further down are Strings that
	 * no method here interprets, so which values mean yes or no is decided entirely by whoever
	 * sets and reads them.
	 */
	private String isAdviser;

	public String getIsAdviser() {
		return isAdviser;
	}

	public void setIsAdviser(String isAdviser) {
		this.isAdviser = isAdviser;
	}

	public String getIsEngineer() {
		return isEngineer;
	}

	public void setIsEngineer(String isEngineer) {
		this.isEngineer = isEngineer;
	}

	public String getIsCompanyEngineer() {
		return isCompanyEngineer;
	}

	public void setIsCompanyEngineer(String isCompanyEngineer) {
		this.isCompanyEngineer = isCompanyEngineer;
	}

	public String getIsCompanyAdviser() {
		return isCompanyAdviser;
	}

	public void setIsCompanyAdviser(String isCompanyAdviser) {
		this.isCompanyAdviser = isCompanyAdviser;
	}

	public String getIsCompanyConsult() {
		return isCompanyConsult;
	}

	public void setIsCompanyConsult(String isCompanyConsult) {
		this.isCompanyConsult = isCompanyConsult;
	}

	private String isEngineer;

	private String isCompanyEngineer;

	private String isCompanyAdviser;

	private String isCompanyConsult;

	private String companyName;
	private String zmState;

	/**
	 * state and stateLabel have separate setters and neither is derived from the other, so
	 * updating one leaves the other as it was.
	 */
	private String state;
	/**
	 * A primitive double, so it reads 0.0 until set rather than null, and it is stored directly,
	 * unlike orderBalance, which is kept as text and parsed on read.
	 */
	private double balance;
	private String stateLabel;
	/**
	 * 是否可以参与担保
	 */
	private String canJoinGuarantee;
	/**
	 * 能够响应抢单的最低节操币余额
	 */
	private String offerPriceNeedMinBalance;
	/**
	 * 当前工作状态
	 */
	private String workState;
	/**
	 * 当前参与的已报价订单数
	 */
	private String offerServiceCount;
	/**
	 * 经营库存
	 */
	private String businessStock;
	/**
	 * 绑定银行卡的银行名称
	 */
	private String bankName;

	/**
	 * 绑定银行卡的银行编号
	 */
	private String bankNameId;
	/**
	 * 持卡人姓名
	 */
	private String cardHolder;
	/**
	 * 银行卡号
	 */
	private String bankCardNo;
	/**
	 * 证件照片编号，多个使用逗号分隔
	 */
	private String QualificationIds;
	/**
	 * 证件照片地址，多个使用逗号分隔
	 */
	private String QualificationUrls;
	/**
	 * 地址纬度
	 */
	private String Latitude;
	/**
	 * 地址经度
	 */
	private String Longitude;
	/**
	 * 报价节操币余额，getOrderBalance 解析失败时返回 0
	 */
	private String orderBalance;
	/**
	 * 报价服务编号
	 */
	private String offerServiceId;
	/**
	 * 保证金额
	 */
	private String deposit;
	/**
	 * 服务电话
	 */
	private String ServicesPhone;
	/**
	 * 地址描述
	 */
	private String Address;
	/**
	 * 星级数
	 */
	private String starCount;
	/**
	 * 级别图标地址
	 */
	private String levelUrl;

	private String code;

	private String name;
	/**
	 * 身份证照片缩略图
	 */
	private String idCardImgUrl;
	/**
	 * 身份证照片编号
	 */
	private String idCardImgId;
	/**
	 * 电话
	 */
	private String phone;
	/**
	 * 身份证号码
	 */
	private String idCardNo;
	/**
	 * 登录账号
	 */
	private String loginId;
	/**
	 * 提示信息
	 */
	private String tipMsg;
	/**
	 * 工作所在地（逗号分隔多个城市）
	 */
	private String workLocationLabel;
	/**
	 * 工作所在地ID（逗号分隔多个城市）
	 */
	private String workLocationId;
	/**
	 * 工程师编号
	 */
	private String engineerId;
	/**
	 * 工作经验
	 */
	private String workExperience;
	/**
	 * 工作数量
	 */
	private String workCount;
	/**
	 * 籍贯
	 */
	private String nativePlace;
	/**
	 * 返回码
	 */
	private String returnValue;
	/**
	 * 评价数量
	 */
	private String appraiseCount;

	/**
	 * 服务范围（逗号分隔多个）
	 */
	private String serviceRangeLabel;
	/**
	 * 服务范围ID
	 */
	private String serviceRangeId;

	/**
	 * 用户等级
	 */
	private String level;
	/**
	 * 登录token
	 */
	private String token;
	/**
	 * 用户编号
	 */
	private String userId;
	/**
	 * 是否缴纳担保金
	 */
	private String isGuarantee;

	/**
	 * headImgId and headImgUrl are set separately, as are idCardImgId and idCardImgUrl, so a
	 * caller replacing an image must update both fields itself.
	 */
	private String headImgId;

	private String headImgUrl;

	public String getIdCardImgId() {
		return idCardImgId;
	}

	public void setIdCardImgId(String idCardImgId) {
		this.idCardImgId = idCardImgId;
	}

	public String getServiceRangeId() {
		return serviceRangeId;
	}

	public void setServiceRangeId(String serviceRangeId) {
		this.serviceRangeId = serviceRangeId;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getHeadImgId() {
		return headImgId;
	}

	public void setHeadImgId(String headImgId) {
		this.headImgId = headImgId;
	}

	public String getIsGuarantee() {
		return this.isGuarantee;
	}

	public void setIsGuarantee(String isGuarantee) {
		this.isGuarantee = isGuarantee;
	}

	public String getServicesPhone() {
		return ServicesPhone;
	}

	/**
	 * The field name starts with a capital letter and the parameter does not, so the unqualified
	 * assignment targets the field; renaming the parameter to match the field would make it assign
	 * to itself and leave the field unchanged. Address, QualificationIds, QualificationUrls,
	 * Latitude and Longitude use the same pattern.
	 */
	public void setServicesPhone(String servicesPhone) {
		ServicesPhone = servicesPhone;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}

	public void setWorkLocationLabel(String workLocationLabel) {
		this.workLocationLabel = workLocationLabel;
	}

	public void setWorkCount(String workCount) {
		this.workCount = workCount;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public void setAppraiseCount(String appraiseCount) {
		this.appraiseCount = appraiseCount;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setServiceRangeLabel(String serviceRangeLabel) {
		this.serviceRangeLabel = serviceRangeLabel;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setEngineerId(String engineerId) {
		this.engineerId = engineerId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setWorkExperience(String workExperience) {
		this.workExperience = workExperience;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIdCardImgUrl(String idCardImgUrl) {
		this.idCardImgUrl = idCardImgUrl;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getPhone() {
		return phone;
	}

	public String getTipMsg() {
		return tipMsg;
	}

	public String getWorkLocationLabel() {
		return workLocationLabel;
	}

	public String getWorkCount() {
		return workCount;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public String getAppraiseCount() {
		return appraiseCount;
	}

	public String getCode() {
		return code;
	}

	public String getServiceRangeLabel() {
		return serviceRangeLabel;
	}

	public String getLevel() {
		return level;
	}

	public String getEngineerId() {
		return engineerId;
	}

	public String getToken() {
		return token;
	}

	public String getWorkExperience() {
		return workExperience;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getIdCardImgUrl() {
		return idCardImgUrl;
	}

	/**
	 * workLocationId and workLocationLabel are independent strings; nothing splits them or checks
	 * that the id list and the label list have the same number of entries.
	 */
	public String getWorkLocationId() {
		return workLocationId;
	}

	public void setWorkLocationId(String workLocationId) {
		this.workLocationId = workLocationId;
	}

	public String getOfferServiceCount() {
		return offerServiceCount;
	}

	public void setOfferServiceCount(String offerServiceCount) {
		this.offerServiceCount = offerServiceCount;
	}

	public String getWorkState() {
		return workState;
	}

	public void setWorkState(String workState) {
		this.workState = workState;
	}

	/**
	 * Returned as a String while getOrderBalance returns a double, so comparing the two means
	 * parsing this value first, for example turning "50" into 50.0 before checking it against a
	 * parsed 12.5.
	 */
	public String getOfferPriceNeedMinBalance() {
		return offerPriceNeedMinBalance;
	}

	public void setOfferPriceNeedMinBalance(String offerPriceNeedMinBalance) {
		this.offerPriceNeedMinBalance = offerPriceNeedMinBalance;
	}

	public String getBusinessStock() {
		return businessStock;
	}

	public void setBusinessStock(String businessStock) {
		this.businessStock = businessStock;
	}

	/**
	 * Returns the id list exactly as stored; nothing here splits it or checks that it has as many
	 * entries as QualificationUrls.
	 */
	public String getQualificationIds() {
		return QualificationIds;
	}

	public void setQualificationIds(String qualificationIds) {
		QualificationIds = qualificationIds;
	}

	public String getQualificationUrls() {
		return QualificationUrls;
	}

	public void setQualificationUrls(String qualificationUrls) {
		QualificationUrls = qualificationUrls;
	}

	/**
	 * Coordinates are plain text with no numeric parsing or range check, so any string that was
	 * set comes back unchanged.
	 */
	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	/**
	 * Parses the stored text on every call and never throws. "12.5" gives 12.5, and " 3 " gives
	 * 3.0 because parseDouble trims whitespace. Null, an empty string or "abc" all land in the
	 * catch and give 0, so a missing or malformed value cannot be told apart from a real zero
	 * balance.
	 */
	public double getOrderBalance() {
		// Starts at 0 so the method still has a value to return when parsing throws before result
		// is assigned.
		double result = 0;
		try {
			result = Double.parseDouble(orderBalance);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Accepts any text without checking it. No method returns the raw string, so an invalid value
	 * shows up only as the 0 that getOrderBalance falls back to.
	 */
	public void setOrderBalance(String orderBalance) {
		this.orderBalance = orderBalance;
	}

	public String getOfferServiceId() {
		return offerServiceId;
	}

	public void setOfferServiceId(String offerServiceId) {
		this.offerServiceId = offerServiceId;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNameId() {
		return bankNameId;
	}

	public void setBankNameId(String bankNameId) {
		this.bankNameId = bankNameId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateLabel() {
		return stateLabel;
	}

	public void setStateLabel(String stateLabel) {
		this.stateLabel = stateLabel;
	}

	public String getCanJoinGuarantee() {
		return canJoinGuarantee;
	}

	public void setCanJoinGuarantee(String canJoinGuarantee) {
		this.canJoinGuarantee = canJoinGuarantee;
	}

	public String getLevelUrl() {
		return levelUrl;
	}

	public void setLevelUrl(String levelUrl) {
		this.levelUrl = levelUrl;
	}

	/**
	 * The star count is text; a caller that needs a number must parse it and handle null, since
	 * nothing here supplies a default.
	 */
	public String getStarCount() {
		return starCount;
	}

	public void setStarCount(String starCount) {
		this.starCount = starCount;
	}
}
