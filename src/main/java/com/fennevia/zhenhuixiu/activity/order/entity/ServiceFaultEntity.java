/*
 * Holds a device's details, its warranty flag and period, and one page of ServiceHistoryEntity
 * records together with the page number and whether another page follows. Every property is stored
 * and returned unchanged. The paging values are strings, so callers compare or parse them as text.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

import java.util.List;

public class ServiceFaultEntity{
    /**
     * One string, separate from the single imgUrl; nothing here splits it into parts.
     */
    private String deviceImgUrls;
    private String imgUrl;
    private String namePartner;
    private String name;
    private String imei;
    /**
     * An int that reads 0 until set, unlike the String inWarranty of UserDeviceEntity.
     */
    private int inWarranty;
    private String warrantyBeginOn;
    private String warrantyEndOn;
    private String currentPageNo;
    /**
     * Text rather than a boolean, so an unset value is null instead of false.
     */
    private String hasNextPage;
    private List<ServiceHistoryEntity> infoList;

    /**
     * Returns null until setInfoList is called, unlike the lazily created lists of the quote
     * entities, so callers need a null check before iterating.
     */
    public List<ServiceHistoryEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<ServiceHistoryEntity> infoList) {
        this.infoList = infoList;
    }

    public String getNamePartner() {
        return namePartner;
    }

    public void setNamePartner(String namePartner) {
        this.namePartner = namePartner;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceImgUrls() {
        return deviceImgUrls;
    }

    public void setDeviceImgUrls(String deviceImgUrls) {
        this.deviceImgUrls = deviceImgUrls;
    }

    public int getInWarranty() {
        return inWarranty;
    }

    public void setInWarranty(int inWarranty) {
        this.inWarranty = inWarranty;
    }

    public String getWarrantyBeginOn() {
        return warrantyBeginOn;
    }

    public void setWarrantyBeginOn(String warrantyBeginOn) {
        this.warrantyBeginOn = warrantyBeginOn;
    }

    public String getWarrantyEndOn() {
        return warrantyEndOn;
    }

    public void setWarrantyEndOn(String warrantyEndOn) {
        this.warrantyEndOn = warrantyEndOn;
    }

    public String getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(String currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public String getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
