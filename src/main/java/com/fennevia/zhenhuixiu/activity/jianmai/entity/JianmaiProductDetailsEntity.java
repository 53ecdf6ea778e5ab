/*
 * Serializable holder for one product's full record: pricing, stock, audit status, timestamps,
 * file references, descriptive text and a list of image entities. Almost every member is a plain
 * field accessor. The exception is viewPrice, which is kept as a String but read back as a parsed
 * double. Most numeric-looking values, such as the stock and sell counts, stay Strings, so callers
 * parse them themselves.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;
import java.util.List;

public class JianmaiProductDetailsEntity implements Serializable{
    private String demo;
    /**
     * Reads as 0 until set, since Java zero-initialises int fields; nothing here limits it to 0 or
     * 1.
     */
    private  int isFav;
    /**
     * Unlike most numeric values in this class, engineerDivide and marketPrice are held as doubles
     * and default to 0.0.
     */
    private double engineerDivide;
    /**
     * The getter returns this list itself rather than a copy, so a caller that modifies it changes
     * this object.
     */
    private List<JianmaiProImgEntity> photos;
    private double marketPrice;
    private String addOn;
    private String storeCount;
    private String idProduct;
    private String sortNum;
    private String divideOneLevel;
    private String divideTwoLevel;
    private String productParam;
    private String productDetail;
    private String updateOn;
    /**
     * Holds the raw String passed to the setter; only getViewPrice converts it.
     */
    private String   viewPrice;
    private String statusAudit;
    private String totalSellCount;
    private String timeOn;
    private String offlineOn;
    private String addBy;
    private String idFile;
    private String mpFile;
    private String nameSpu;

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public double getEngineerDivide() {
        return engineerDivide;
    }

    public void setEngineerDivide(double engineerDivide) {
        this.engineerDivide = engineerDivide;
    }

    public List<JianmaiProImgEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(List<JianmaiProImgEntity> photos) {
        this.photos = photos;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getAddOn() {
        return addOn;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(String storeCount) {
        this.storeCount = storeCount;
    }

    public String getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(String idProduct) {
        this.idProduct = idProduct;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public String getDivideOneLevel() {
        return divideOneLevel;
    }

    public void setDivideOneLevel(String divideOneLevel) {
        this.divideOneLevel = divideOneLevel;
    }

    public String getDivideTwoLevel() {
        return divideTwoLevel;
    }

    public void setDivideTwoLevel(String divideTwoLevel) {
        this.divideTwoLevel = divideTwoLevel;
    }

    public String getProductParam() {
        return productParam;
    }

    public void setProductParam(String productParam) {
        this.productParam = productParam;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }

    /**
     * Parses the stored String on every call and falls back to 0 on any failure. For example,
     * "12.50" gives 12.5, while null (NullPointerException) or "abc" (NumberFormatException)
     * prints a stack trace and gives 0. A real price of 0 and an unparsable one therefore look the
     * same to callers.
     */
    public double getViewPrice() {
        double value=0;
        try {
            value=Double.parseDouble(viewPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Takes a String although the getter returns a double; nothing is checked here, so bad input
     * only shows up later as a 0 from getViewPrice.
     */
    public void setViewPrice(String viewPrice) {
        this.viewPrice = viewPrice;
    }

    public String getStatusAudit() {
        return statusAudit;
    }

    public void setStatusAudit(String statusAudit) {
        this.statusAudit = statusAudit;
    }

    public String getTotalSellCount() {
        return totalSellCount;
    }

    public void setTotalSellCount(String totalSellCount) {
        this.totalSellCount = totalSellCount;
    }

    public String getTimeOn() {
        return timeOn;
    }

    public void setTimeOn(String timeOn) {
        this.timeOn = timeOn;
    }

    public String getOfflineOn() {
        return offlineOn;
    }

    public void setOfflineOn(String offlineOn) {
        this.offlineOn = offlineOn;
    }

    public String getAddBy() {
        return addBy;
    }

    public void setAddBy(String addBy) {
        this.addBy = addBy;
    }

    public String getIdFile() {
        return idFile;
    }

    public void setIdFile(String idFile) {
        this.idFile = idFile;
    }

    public String getMpFile() {
        return mpFile;
    }

    public void setMpFile(String mpFile) {
        this.mpFile = mpFile;
    }

    public String getNameSpu() {
        return nameSpu;
    }

    public void setNameSpu(String nameSpu) {
        this.nameSpu = nameSpu;
    }
}
