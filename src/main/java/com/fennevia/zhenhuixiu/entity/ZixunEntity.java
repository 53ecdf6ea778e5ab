/*
 * Holds one page of results: currentPageNo and a list of ZixunItem records, each a flat set of
 * String fields with getters and setters. setInfoList keeps the caller's list and getInfoList
 * returns that same list, so changes made through either reference show up in the entity.
 */
package com.fennevia.zhenhuixiu.entity;

import java.io.Serializable;
import java.util.List;

public class ZixunEntity implements Serializable {
	/**
	 * The page number is kept as text; callers must parse it before doing arithmetic such as
	 * requesting the next page.
	 */
	private String currentPageNo;
	/**
	 * Null until setInfoList is called, so callers should check it before iterating.
	 */
	private List<ZixunEntity.ZixunItem> infoList;

	public String getCurrentPageNo() {
		return currentPageNo;
	}

	public void setCurrentPageNo(String currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public List<ZixunEntity.ZixunItem> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<ZixunEntity.ZixunItem> infoList) {
		this.infoList = infoList;
	}

	/**
	 * Static nested class, so it needs no outer ZixunEntity instance to construct. It
	 * implements Serializable, so a ZixunEntity whose infoList holds items can be serialized.
	 */
	public static class ZixunItem implements Serializable {
		/**
		 * Fields start with capital letters while the setter parameters do not, so the setters can
		 * assign without this; giving a parameter the field's exact name would make that
		 * assignment a no-op.
		 */
		private String InformationId;
		private String InformationTitle;
		private String InformationTime;
		private String InformationType;
		private String InformationTypeName;
		private String InformationEnclo;
		private String AddressName;

		public String getInformationId() {
			return InformationId;
		}

		public void setInformationId(String informationId) {
			InformationId = informationId;
		}

		public String getInformationTitle() {
			return InformationTitle;
		}

		public void setInformationTitle(String informationTitle) {
			InformationTitle = informationTitle;
		}

		public String getInformationTime() {
			return InformationTime;
		}

		public void setInformationTime(String informationTime) {
			InformationTime = informationTime;
		}

		public String getInformationType() {
			return InformationType;
		}

		public void setInformationType(String informationType) {
			InformationType = informationType;
		}

		public String getInformationTypeName() {
			return InformationTypeName;
		}

		public void setInformationTypeName(String informationTypeName) {
			InformationTypeName = informationTypeName;
		}

		public String getInformationEnclo() {
			return InformationEnclo;
		}

		public void setInformationEnclo(String informationEnclo) {
			InformationEnclo = informationEnclo;
		}

		public String getAddressName() {
			return AddressName;
		}

		public void setAddressName(String addressName) {
			AddressName = addressName;
		}

		private String Address;

		public String getAddress() {
			return Address;
		}

		public void setAddress(String address) {
			Address = address;
		}

		/**
		 * The only constructor, so each item starts with all fields null and is filled through the
		 * setters.
		 */
		public ZixunItem() {
			super();
		}

	}
}
