/*
 * Plain bean for one 惠买 list row; every value is a String with a getter and setter and no logic.
 * Unlike the other entity beans it does not implement Serializable, so a row cannot be put into an
 * Intent extra as it is.
 */
package com.fennevia.zhenhuixiu.activity.huimai.entity;

/**
 * 惠买信息列表的一条: one row of the list's "infoList" (HomePageHuiMaiFragment); isTop is "1" for a pinned row.
 */
public class HuimaiItemEntity {

    private String id;
    private String name;
    private String serviceClassName;
    private String serviceName;
    private String company;
    /**
     * A String, not a boolean: a pinned row is recognised by comparing this value to "1" as text.
     */
    private String isTop;
    private String description;
    private String timeTip;
    private String address;
    /**
     * The count is kept as text, so parse it before any arithmetic.
     */
    private String calledCount;
    /**
     * A single String as received, not a list.
     */
    private String resUrls;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    public void setServiceClassName(String serviceClassName) {
        this.serviceClassName = serviceClassName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTimeTip() {
        return timeTip;
    }

    public void setTimeTip(String timeTip) {
        this.timeTip = timeTip;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCalledCount() {
        return calledCount;
    }

    public void setCalledCount(String calledCount) {
        this.calledCount = calledCount;
    }

    public String getResUrls() {
        return resUrls;
    }

    public void setResUrls(String resUrls) {
        this.resUrls = resUrls;
    }
}
