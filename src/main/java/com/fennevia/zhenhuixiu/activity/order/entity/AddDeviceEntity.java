/*
 * Describes one selectable device or accessory row for fastjson: id, name, description, image url,
 * a price and its unit as text, a numeric sale price and a selected flag.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 可添加的设备/配件: one row of DeviceListActivity's "infoList"; isSelected is the row's check mark.
 */
public class AddDeviceEntity {

    private String id;
    private String name;
    private String description;
    private String imgUrl;
    private String price;
    private String priceUnit;
    /**
     * Unlike price, which is kept as display text, salePrice is a double and defaults to 0.0 until
     * set.
     */
    private double salePrice;
    private boolean isSelected;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * By default fastjson names an is-getter's property by dropping "is", which would give
     * "selected". The annotation keeps the JSON key as "isSelected", matching the setIsSelected
     * setter used when reading.
     */
    @JSONField(name = "isSelected")
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
