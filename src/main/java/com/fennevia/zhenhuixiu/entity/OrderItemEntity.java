/*
 * Holds one item's values as plain strings with paired getters and setters: a label, an important
 * label, three description slots, a price, a status, a change time and two resource-URL strings.
 * Nothing parses or checks them. Being Serializable with no declared serialVersionUID, its serial
 * form changes whenever fields are added or removed.
 */
package com.fennevia.zhenhuixiu.entity;

import java.io.Serializable;

public class OrderItemEntity implements Serializable {
    private String changeOn;
    private String description;
    private String label;
    /**
     * Price is kept as text; callers parse it before any arithmetic.
     */
    private String price;
    /**
     * resUrls and description3ResUrls are each a single String, not a list, so any splitting into
     * separate URLs happens outside this class.
     */
    private String resUrls;
    private String status;
    private String importantLabel;//重要标签
    private String description2;
    private String description3;
    private String description3ResUrls;

    public String getDescription3ResUrls() {
        return description3ResUrls;
    }

    public void setDescription3ResUrls(String description3ResUrls) {
        this.description3ResUrls = description3ResUrls;
    }

    public String getDescription3() {
        return description3;
    }

    public void setDescription3(String description3) {
        this.description3 = description3;
    }

    public String getImportantLabel() {
        return importantLabel;
    }

    public void setImportantLabel(String importantLabel) {
        this.importantLabel = importantLabel;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getChangeOn() {
        return changeOn;
    }

    public void setChangeOn(String changeOn) {
        this.changeOn = changeOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getResUrls() {
        return resUrls;
    }

    public void setResUrls(String resUrls) {
        this.resUrls = resUrls;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
