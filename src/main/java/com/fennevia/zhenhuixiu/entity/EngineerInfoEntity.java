/*
 * Describes one engineer profile as plain text fields: id, code, name, image URL, labels and their
 * colours, level, work level, work count, experience, native place, appraise count and a guarantee
 * flag. It extends CommonEntity and is Serializable. The only behaviour beyond storage is that the
 * level accessors override the superclass's.
 */
package com.fennevia.zhenhuixiu.entity;

import java.io.Serializable;

public class EngineerInfoEntity extends CommonEntity implements Serializable {

	private String code;
	private String engineerId;
	/**
	 * labels and labelColors are separate strings; nothing here splits them or keeps their item
	 * counts in step.
	 */
	private String labels;
	private String name;
	private String imgUrl;
	private String labelColors;
	private String level;
	private String workCount;
	private String workExperience;
	private String nativePlace;
	private String appraiseCount;
	/**
	 * The guarantee flag is a String, so callers compare text instead of a boolean and get null
	 * when it was never set.
	 */
	private String isGuarantee;
	private String workLevel;


	public String getWorkLevel() {
		return workLevel;
	}

	public void setWorkLevel(String workLevel) {
		this.workLevel = workLevel;
	}

	public String getIsGuarantee() {
		return isGuarantee;
	}

	public void setIsGuarantee(String isGuarantee) {
		this.isGuarantee = isGuarantee;
	}

	public String getLabelColors() {
		return labelColors;
	}

	public void setLabelColors(String labelColors) {
		this.labelColors = labelColors;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public String getEngineerId() {
		return engineerId;
	}

	public void setEngineerId(String engineerId) {
		this.engineerId = engineerId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getWorkCount() {
		return workCount;
	}

	public void setWorkCount(String workCount) {
		this.workCount = workCount;
	}

	/**
	 * This override reads this class's own level field, so a call through a CommonEntity reference
	 * returns the value stored here and not any level the superclass keeps.
	 */
	@Override
	public String getLevel() {
		return level;
	}

	@Override
	public void setLevel(String level) {
		this.level = level;
	}

	public String getWorkExperience() {
		return workExperience;
	}

	public void setWorkExperience(String workExperience) {
		this.workExperience = workExperience;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public String getAppraiseCount() {
		return appraiseCount;
	}

	public void setAppraiseCount(String appraiseCount) {
		this.appraiseCount = appraiseCount;
	}
	
	
	
}
