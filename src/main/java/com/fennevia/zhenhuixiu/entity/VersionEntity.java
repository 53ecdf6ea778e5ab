/*
 * Holds the result of a version query: String fields for file size, size, release text, message,
 * download address and return code, plus int version and minVersion, each behind a plain getter
 * and setter.
 */
package com.fennevia.zhenhuixiu.entity;

public class VersionEntity {
	/**
	 * 文件大小
	 */
	private String fileSize;
	
	/**
	 * A second size field next to fileSize; the two are set independently and nothing keeps them
	 * equal.
	 */
	private String size;

	private String versionInfo;

	private String tipMsg;
	/**
	 * 文件地址
	 */
	private String versionUrl;
	/**
	 * 返回码
	 */
	private String returnValue;

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * 最低版本号
	 */
	private int minVersion;
	/**
	 * 版本号
	 */
	private int version;

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public String getTipMsg() {
		return tipMsg;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public String getReturnValue() {
		return returnValue;
	}

	/**
	 * Both int fields default to 0 when never set, so an unset value reads as version 0.
	 */
	public int getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
