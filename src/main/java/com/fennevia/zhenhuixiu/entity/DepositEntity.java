/*
 * Holds one paged deposit response: session fields (login id, token, user id), a minimum and a
 * current deposit, a return value and a tip message, the current page number and a list of
 * entries. Each entry carries amount, balance, state, change type and change time. Every value is
 * a String kept exactly as set, with no parsing, validation or defaults, so each getter returns
 * null until its setter runs.
 */
package com.fennevia.zhenhuixiu.entity;

import java.io.Serializable;
import java.util.List;

public class DepositEntity implements Serializable {
	private String loginId;
	/**
	 * minDeposit is kept as text, so comparing it with deposit means the caller must parse both; a
	 * non-numeric or null value passes through untouched.
	 */
	private String minDeposit;
	private String tipMsg;
	private String token;
	private String deposit;
	private String userId;
	private String returnValue;
	private String currentPageNo;
	/**
	 * The setter stores the list reference without copying it, and no default is given, so this
	 * stays null until setInfoList is called.
	 */
	private List<InfoListEntity> infoList;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setMinDeposit(String minDeposit) {
		this.minDeposit = minDeposit;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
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

	public String getMinDeposit() {
		return minDeposit;
	}

	public String getTipMsg() {
		return tipMsg;
	}

	public String getToken() {
		return token;
	}

	public String getDeposit() {
		return deposit;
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

	public List<InfoListEntity> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<InfoListEntity> infoList) {
		this.infoList = infoList;
	}

	/**
	 * This is a non-static inner class, so each instance holds a hidden reference to its
	 * DepositEntity and is built by hand as outer.new InfoListEntity(). Serializing an entry also
	 * serializes that enclosing object.
	 */
	public class InfoListEntity implements Serializable {
		private String Note;
		private String State;
		private String StateName;
		private String label;
		private String changeType;
		private String changeOn;
		private String amount;
		private String balance;

		public String getNote() {
			return Note;
		}

		public void setNote(String Note) {
			this.Note = Note;
		}

		public String getState() {
			return State;
		}

		public void setState(String State) {
			this.State = State;
		}

		public String getStateName() {
			return StateName;
		}

		public void setStateName(String StateName) {
			this.StateName = StateName;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getChangeType() {
			return changeType;
		}

		public void setChangeType(String changeType) {
			this.changeType = changeType;
		}

		public String getChangeOn() {
			return changeOn;
		}

		public void setChangeOn(String changeOn) {
			this.changeOn = changeOn;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}
	}
}
