/*
 * Describes one recommended-product order row as a serializable bean of strings. These cover the
 * product id, name, image reference, price, the two divide fields, the user name and a status.
 * Every field is a plain getter and setter pair with no validation, so any parsing is left to the
 * screens that display or compare these values.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;

/**
 * 我推荐的商品订单之一: one of the recommend list's "rows" (JianmaiRecommendActivity, JianmaiReItemAdapter).
 */
public class JianmaiOrderItemEntity implements Serializable {

    private String idProd;
    private String nameProduct;
    private String mpFile;
    /**
     * Price and the two divide values are strings, not numbers, so comparing or summing them needs
     * parsing first.
     */
    private String price;
    private String divideEngineer;
    private String divideDesc;
    private String userName;
    /**
     * Status is free text here, and the class defines no set of allowed values.
     */
    private String status;

    public String getIdProd() {
        return idProd;
    }

    public void setIdProd(String idProd) {
        this.idProd = idProd;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public String getMpFile() {
        return mpFile;
    }

    public void setMpFile(String mpFile) {
        this.mpFile = mpFile;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDivideEngineer() {
        return divideEngineer;
    }

    public void setDivideEngineer(String divideEngineer) {
        this.divideEngineer = divideEngineer;
    }

    public String getDivideDesc() {
        return divideDesc;
    }

    public void setDivideDesc(String divideDesc) {
        this.divideDesc = divideDesc;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
