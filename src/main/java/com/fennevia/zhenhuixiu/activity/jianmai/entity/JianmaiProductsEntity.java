/*
 * Serializable holder for one product entry as carried in the product lists of JianmaiHomeEntity
 * and JianmaiHotNewEntity. It holds an id, name, prices, counts, status, timestamps, an operator
 * and a file reference, plus favourite and selection flags. Every member is a plain accessor with
 * no conversion or validation.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;

public class JianmaiProductsEntity implements Serializable{
    private String addOn;
    private String idProduct;
    /**
     * isFav and isSelected are ints that read as 0 until set; nothing here restricts them to 0 or
     * 1.
     */
    private int isFav;
    private int isSelected;
    /**
     * Prices here are Strings, unlike the double marketPrice in JianmaiProductDetailsEntity, so a
     * caller comparing or summing them must parse them first, for example "19.9" via
     * Double.parseDouble.
     */
    private String marketPrice;
    private String mpFile;
    private String nameProduct;
    private String operater;
    private String price;
    /**
     * Sell and store counts are Strings too, and they are null if never set.
     */
    private String sellCount;
    private String status;
    private String storeCount;
    private String timeOn;

    public String getMpFile() {
        return mpFile;
    }

    public void setMpFile(String mpFile) {
        this.mpFile = mpFile;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getIsSelected() {
        return isSelected;
    }

    /**
     * Stores any int; callers that toggle selection decide which values mean selected.
     */
    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public String getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(String idProduct) {
        this.idProduct = idProduct;
    }

    public String getSellCount() {
        return sellCount;
    }

    public void setSellCount(String sellCount) {
        this.sellCount = sellCount;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(String storeCount) {
        this.storeCount = storeCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeOn() {
        return timeOn;
    }

    public void setTimeOn(String timeOn) {
        this.timeOn = timeOn;
    }

    public String getAddOn() {
        return addOn;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public String getOperater() {
        return operater;
    }

    public void setOperater(String operater) {
        this.operater = operater;
    }
}
