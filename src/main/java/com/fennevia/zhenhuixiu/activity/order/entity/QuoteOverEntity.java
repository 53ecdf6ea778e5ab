/*
 * Holds a finished quote: string prices, a lazily created list of resource URLs, and a
 * comma-separated id string that setResIds grows by one id per call. Unlike the URL-keyed ids of
 * QuoteEntity, these ids follow call order and are not tied to list entries.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class QuoteOverEntity {

    private String makingsPrice;
    private String factMakingsPrice;

    public String getFactMakingsPrice() {
        return factMakingsPrice;
    }

    public void setFactMakingsPrice(String factMakingsPrice) {
        this.factMakingsPrice = factMakingsPrice;
    }

    public String getMakingsPrice() {
        return makingsPrice;
    }

    public void setMakingsPrice(String makingsPrice) {
        this.makingsPrice = makingsPrice;
    }

    private List<String> resList;

    public List<String> getResList() {
        // Creates and keeps an empty list on first read, so additions to the returned list stay in
        // this object.
        if (resList == null) {
            resList = new ArrayList<String>();
        }
        return resList;
    }

    public void setResList(List<String> resList) {
        this.resList = resList;
    }

    private String faultTypeId;
    private String offerPrice;
    private String description;
    private String resIds;

    public String getFaultTypeId() {
        return faultTypeId;
    }

    public void setFaultTypeId(String faultTypeId) {
        this.faultTypeId = faultTypeId;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResIds() {
        return resIds;
    }

    // Appends to the comma-separated id list
    public void setResIds(String resIds) {
        // A null or empty current value is replaced, not appended to: setResIds("7") then
        // setResIds("9") gives "7,9". Duplicates are kept, and no method here empties the string
        // again.
        if (TextUtils.isEmpty(this.resIds)) {
            this.resIds = resIds;
        } else {
            this.resIds = this.resIds + "," + resIds;
        }
    }
}
