/*
 * Carries a page of news as session fields, a return value, a tip message, a page number and a
 * nested list of items, all with plain accessors and no checks.
 */
package com.fennevia.zhenhuixiu.entity;

import java.util.List;

public class NewsEntity {
	private String loginId;
	private String tipMsg;
	private String token;
	private String userId;
	private String returnValue;
	private String currentPageNo;
	/**
	 * The list is two levels deep: the outer list holds groups and each group is its own list of
	 * items. Readers must therefore loop twice, and either level may be null or empty.
	 */
	private List<List<InfoListEntity>> infoList;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public void setCurrentPageNo(String currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getTipMsg() {
		return tipMsg;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public String getCurrentPageNo() {
		return currentPageNo;
	}

	public List<List<InfoListEntity>> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<List<InfoListEntity>> infoList) {
		this.infoList = infoList;
	}
}
