/*
 * Wraps a list of income records together with session fields, a return value and a tip message.
 * Each record in the inner InfoListEntity holds the engineer id, order start time, serviceName,
 * ancServiceName, parentServiceName, address, distance, amount, a payment method with its label, a
 * user name and an int order user type. There is no logic beyond getters and setters.
 */
package com.fennevia.zhenhuixiu.entity;

import java.util.List;

public class IncomeTrendsEntity {
	private String loginId;
	/**
	 * The reference is kept as given and is null until set; records appear in the order the setter
	 * received them.
	 */
	private List<InfoListEntity> infoList;
	private String tipMsg;
	private String token;
	private String userId;
	private String returnValue;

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

	/**
	 * This is a non-static inner class, so each record needs an enclosing IncomeTrendsEntity and
	 * is created as outer.new InfoListEntity().
	 */
	public class InfoListEntity {
		private String engineerId;
		private String orderBeginOn;
		private String serviceName;
		private String address;
		private String amount;
		/**
		 * payMethod and payMethodLabel are stored independently, so setting one does not update
		 * the other; a caller who changes the method must also set the label.
		 */
		private String payMethod;
		private String payMethodLabel;
		private String userName;
		private String ancServiceName;
		/**
		 * Distance and amount are held as text, so any unit or number format stays as supplied.
		 */
		private String distance;
		private String parentServiceName;
		/**
		 * This is the only int field in the record, so it reads 0 rather than null when it was
		 * never set.
		 */
		private int orderUserType;

		public int getOrderUserType() {
			return orderUserType;
		}

		public void setOrderUserType(int orderUserType) {
			this.orderUserType = orderUserType;
		}

		public String getAncServiceName() {
			return ancServiceName;
		}

		public void setAncServiceName(String ancServiceName) {
			this.ancServiceName = ancServiceName;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getParentServiceName() {
			return parentServiceName;
		}

		public void setParentServiceName(String parentServiceName) {
			this.parentServiceName = parentServiceName;
		}

		public String getEngineerId() {
			return engineerId;
		}

		public void setEngineerId(String engineerId) {
			this.engineerId = engineerId;
		}

		public String getOrderBeginOn() {
			return orderBeginOn;
		}

		public void setOrderBeginOn(String orderBeginOn) {
			this.orderBeginOn = orderBeginOn;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getPayMethod() {
			return payMethod;
		}

		public void setPayMethod(String payMethod) {
			this.payMethod = payMethod;
		}

		public String getPayMethodLabel() {
			return payMethodLabel;
		}

		public void setPayMethodLabel(String payMethodLabel) {
			this.payMethodLabel = payMethodLabel;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
