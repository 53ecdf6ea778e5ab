/*
 * Carries one page of a ranked list together with its month, rank and paging values; apart from
 * the list, each field is a String with a plain accessor, and nothing here computes or validates.
 */
package com.fennevia.zhenhuixiu.activity.broker.entity;

import java.io.Serializable;
import java.util.List;

public class BrokerInfoListEntity implements Serializable {

	private List<BrokerLevelEntity> infoList;
	private String month;
	private String rankNo;
	private String rankPrecent;
	/**
	 * Kept as a String, so whether another page exists is decided by comparing its text, not by a
	 * boolean test.
	 */
	private String hasNextPage;
	private String currentPageNo;

	public List<BrokerLevelEntity> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<BrokerLevelEntity> infoList) {
		this.infoList = infoList;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getRankNo() {
		return rankNo;
	}

	public void setRankNo(String rankNo) {
		this.rankNo = rankNo;
	}

	public String getRankPrecent() {
		return rankPrecent;
	}

	public void setRankPrecent(String rankPrecent) {
		this.rankPrecent = rankPrecent;
	}

	public String getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(String hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public String getCurrentPageNo() {
		return currentPageNo;
	}

	public void setCurrentPageNo(String currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

}
