/*
 * Wraps an income list with session fields, a return value and a tip message. Each entry gives an
 * engineer's id, name, image URL, level, work count, location name and amount. Every field,
 * including amount and work count, is a String with a bare getter and setter, so any ordering or
 * arithmetic is left to the caller.
 */
package com.fennevia.zhenhuixiu.entity;

import java.util.List;

public class IncomeTopEntity {
	private String loginId;
	/**
	 * The list is stored as passed in and never sorted, filtered or copied, so entry order is
	 * whatever the setter received.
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
	 * This is a non-static inner class, so instances need an enclosing IncomeTopEntity and are
	 * created as outer.new InfoListEntity(). It shares its simple name with the inner classes of
	 * the other entities, so outside code must qualify it as IncomeTopEntity.InfoListEntity.
	 */
	public class InfoListEntity {
		private String engineerId;
		private String level;
		private String workCount;
		private String engineerName;
		private String amount;
		private String locationName;
		private String engineerImgUrl;

		public String getEngineerId() {
			return engineerId;
		}

		public void setEngineerId(String engineerId) {
			this.engineerId = engineerId;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setEngineerName(String engineerName) {
			this.engineerName = engineerName;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public void setWorkCount(String workCount) {
			this.workCount = workCount;
		}

		public void setLocationName(String locationName) {
			this.locationName = locationName;
		}

		public void setEngineerImgUrl(String engineerImgUrl) {
			this.engineerImgUrl = engineerImgUrl;
		}

		public String getAmount() {
			return amount;
		}

		public String getEngineerName() {
			return engineerName;
		}

		public String getLevel() {
			return level;
		}

		public String getWorkCount() {
			return workCount;
		}

		public String getLocationName() {
			return locationName;
		}

		public String getEngineerImgUrl() {
			return engineerImgUrl;
		}
	}
}
