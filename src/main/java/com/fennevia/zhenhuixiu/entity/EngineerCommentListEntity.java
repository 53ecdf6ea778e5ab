/*
 * Carries one page of engineer comments: session fields (login id, token, user id), a return
 * value, a tip message, a total appraise count, a page number and a list of comment entries. Each
 * entry records who appraised and when, the level given, a description, a deal time, the engineer
 * name, image references and an order user type. All members are plain accessors with no checks,
 * so unset String fields read back as null.
 */
package com.fennevia.zhenhuixiu.entity;

import java.util.List;

/**
 * 工程师评论列表
 */
public class EngineerCommentListEntity {
	private String loginId;
	private String tipMsg;
	private String token;
	private String userId;
	/**
	 * The list reference is stored as given, not copied, and stays null until setInfoList runs.
	 */
	private  List<InfoListEntity> infoList;
	private String returnValue;
	/**
	 * appraiseCount is held as text, and nothing here ties it to infoList.size(), so the count and
	 * the number of entries on a page may differ.
	 */
	private String appraiseCount;
	private String currentPageNo;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setInfoList(List<InfoListEntity> infoList) {
		this.infoList = infoList;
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

	public void setAppraiseCount(String appraiseCount) {
		this.appraiseCount = appraiseCount;
	}

	public void setCurrentPageNo(String currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public String getLoginId() {
		return loginId;
	}

	public List<InfoListEntity> getInfoList() {
		return infoList;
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

	public String getAppraiseCount() {
		return appraiseCount;
	}

	public String getCurrentPageNo() {
		return currentPageNo;
	}

	/**
	 * This is a non-static inner class, so each entry needs an enclosing EngineerCommentListEntity
	 * and is created as outer.new InfoListEntity().
	 */
	public class InfoListEntity{
		private String dealOn;
		private String description;
		private String appraiseId;
		private String level;
		/**
		 * This is the only int field in the entry, so a value that is never set reads back as 0
		 * rather than null, and 0 cannot be told apart from missing.
		 */
		private int orderUserType;
		private String engineerName;
		private String appraiseOn;
		private String appraiseUserName;
		/**
		 * imgUrls and imgs are two independent strings with their own accessors; neither is
		 * derived from or checked against the other.
		 */
		private String imgUrls;
		private String imgs;

		public void setDealOn(String dealOn) {
			this.dealOn = dealOn;
		}

		public String getImgUrls() {
			return imgUrls;
		}

		public void setImgUrls(String imgUrls) {
			this.imgUrls = imgUrls;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setAppraiseId(String appraiseId) {
			this.appraiseId = appraiseId;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getDealOn() {
			return dealOn;
		}

		public String getDescription() {
			return description;
		}

		public String getAppraiseId() {
			return appraiseId;
		}

		public String getLevel() {
			return level;
		}

		public String getImgs() {
			return imgs;
		}

		public void setImgs(String imgs) {
			this.imgs = imgs;
		}

		public String getAppraiseUserName() {
			return appraiseUserName;
		}

		public void setAppraiseUserName(String appraiseUserName) {
			this.appraiseUserName = appraiseUserName;
		}

		public String getAppraiseOn() {
			return appraiseOn;
		}

		public void setAppraiseOn(String appraiseOn) {
			this.appraiseOn = appraiseOn;
		}

		public String getEngineerName() {
			return engineerName;
		}

		public void setEngineerName(String engineerName) {
			this.engineerName = engineerName;
		}

		public int getOrderUserType() {
			return orderUserType;
		}

		public void setOrderUserType(int orderUserType) {
			this.orderUserType = orderUserType;
		}
	}
}
