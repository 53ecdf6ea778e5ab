/*
 * Carries one appraisal record: who made it, when, a numeric level, a description, resource URLs
 * and an order user type. Each value is stored and returned unchanged through plain getters and
 * setters.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

import java.io.Serializable;

/**
 * Serializable so Java serialization can write it; every field is a String, float or int, so no
 * field stands in the way.
 */
public class EngineerAppraiseEntity implements Serializable {

    private String appraiseId;
    private String appraiseOn;
    private String appraiseBy;
    /**
     * A float that reads 0.0 until set, so an unset level looks the same as a level of zero.
     */
    private float level;
    private String description;
    private String resUrls;
    /**
     * Reads 0 until set; no meaning of its values is defined in this class.
     */
    private int orderUserType;

    public int getOrderUserType() {
        return orderUserType;
    }

    public void setOrderUserType(int orderUserType) {
        this.orderUserType = orderUserType;
    }

    public String getAppraiseId() {
        return appraiseId;
    }

    public void setAppraiseId(String appraiseId) {
        this.appraiseId = appraiseId;
    }

    public String getAppraiseOn() {
        return appraiseOn;
    }

    public void setAppraiseOn(String appraiseOn) {
        this.appraiseOn = appraiseOn;
    }

    public String getAppraiseBy() {
        return appraiseBy;
    }

    public void setAppraiseBy(String appraiseBy) {
        this.appraiseBy = appraiseBy;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResUrls() {
        return resUrls;
    }

    public void setResUrls(String resUrls) {
        this.resUrls = resUrls;
    }
}
