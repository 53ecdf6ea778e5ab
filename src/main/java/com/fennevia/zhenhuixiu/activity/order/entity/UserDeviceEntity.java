/*
 * Describes one device record by id, main and sub type names, image URL, warranty state and
 * period, and a sale count. All eight values are strings, stored and returned exactly as set.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

public class UserDeviceEntity {
    private String id;
    private String mainTypeName;
    private String subTypeName;
    private String imgUrl;
    /**
     * A String, so it is null until set and any test on it compares text, unlike the int in
     * ServiceFaultEntity.
     */
    private String inWarranty;
    private String warrantyBeginOn;
    private String warrantyEndOn;
    /**
     * Also text; any arithmetic on it needs parsing first.
     */
    private String saleCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainTypeName() {
        return mainTypeName;
    }

    public void setMainTypeName(String mainTypeName) {
        this.mainTypeName = mainTypeName;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getInWarranty() {
        return inWarranty;
    }

    public void setInWarranty(String inWarranty) {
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

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }
}
