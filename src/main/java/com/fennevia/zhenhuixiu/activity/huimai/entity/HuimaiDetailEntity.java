/*
 * Plain bean for one detail record: seven string fields, each with a getter and setter, and no
 * logic or checks, so any field can be null until it is set.
 */
package com.fennevia.zhenhuixiu.activity.huimai.entity;

/**
 * 惠买信息详情 (HuimaiDetailsActivity); resUrls is a comma-separated list of image urls.
 */
public class HuimaiDetailEntity {

    private String serviceName;
    private String address;
    private String name;
    private String phone;
    /**
     * Kept as the raw string it was given; no date parsing happens here.
     */
    private String sendOn;
    /**
     * Stored whole; splitting it into single urls is left to whoever reads the bean.
     */
    private String resUrls;
    private String description;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSendOn() {
        return sendOn;
    }

    public void setSendOn(String sendOn) {
        this.sendOn = sendOn;
    }

    public String getResUrls() {
        return resUrls;
    }

    public void setResUrls(String resUrls) {
        this.resUrls = resUrls;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
