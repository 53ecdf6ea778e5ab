/*
 * Holds one page of HuibiEntity items with a balance string and an int page number. The page
 * number defaults to 0 and the list to null until they are set, and the list is stored without
 * copying.
 */
package com.fennevia.zhenhuixiu.entity;

import java.util.List;

public class HuibiListEntity {
	private int currentPageNo;
	private String balance;
	private List<HuibiEntity> infoList;


	public int getCurrentPageNo() {
		return currentPageNo;
	}

	public void setCurrentPageNo(int currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public List<HuibiEntity> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<HuibiEntity> infoList) {
		this.infoList = infoList;
	}


}
