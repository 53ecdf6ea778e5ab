/*
 * Holds one broker's account summary and profile as a serializable bean: every field is a String
 * with a plain getter and setter, and no method checks, converts or derives a value. Since every
 * field is a String, the whole object serializes without extra work and can be passed as a single
 * Serializable extra. Values that look numeric, such as counts and sums, stay as text, so callers
 * parse them themselves.
 */
package com.fennevia.zhenhuixiu.activity.broker.entity;

import java.io.Serializable;

public class BrokerInfoEntity implements Serializable {

	/**
	 * Stored as text like every other field here; it is null until its setter runs, and the getter
	 * returns exactly what was set.
	 */
	private String balance;
	private String withdrawSum;
	private String level;
	private String myCustomerCount;
	private String myIncome;
	private String myQrCode;
	
	
	private String levelTip;
	private String preMonth;  //为之前月份
	
	private String state;
	private String isAgent;  //是否为经纪人
	private String bindPhone;

	private String headImgUrl;
	private String name;
	private String area;
	
	
 
	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getWithdrawSum() {
		return withdrawSum;
	}

	public void setWithdrawSum(String withdrawSum) {
		this.withdrawSum = withdrawSum;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMyCustomerCount() {
		return myCustomerCount;
	}

	public void setMyCustomerCount(String myCustomerCount) {
		this.myCustomerCount = myCustomerCount;
	}

	public String getMyIncome() {
		return myIncome;
	}

	public void setMyIncome(String myIncome) {
		this.myIncome = myIncome;
	}

	public String getMyQrCode() {
		return myQrCode;
	}

	public void setMyQrCode(String myQrCode) {
		this.myQrCode = myQrCode;
	}

	public String getLevelTip() {
		return levelTip;
	}

	public void setLevelTip(String levelTip) {
		this.levelTip = levelTip;
	}

	public String getPreMonth() {
		return preMonth;
	}

	public void setPreMonth(String preMonth) {
		this.preMonth = preMonth;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Returns a String, not a boolean, so callers compare its text rather than test it directly.
	 */
	public String getIsAgent() {
		return isAgent;
	}

	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
 
}
