/*
 * Builds a quote from string prices, a list of resource URLs and a map from each URL to its
 * resource id. setResIds registers one id per URL and calls getResIds, which joins the ids in
 * resList order into the cached resIds string. That cached string being empty makes the next
 * setResIds start a fresh map, so URLs need to be in resList before their ids are set. resetResIds
 * clears the ids but keeps the list.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

import android.text.TextUtils;

import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteEntity {
    private String makingsPrice;
    private String factMakingsPrice;
    private String suffInPrice;
    private String roadFee;

    public String getRoadFee() {
        return roadFee;
    }

    public void setRoadFee(String roadFee) {
        this.roadFee = roadFee;
    }

    public String getSuffInPrice() {
        return suffInPrice;
    }

    public void setSuffInPrice(String suffInPrice) {
        this.suffInPrice = suffInPrice;
    }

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
        // Creates and keeps an empty list on first read, so items added to the returned list stay
        // in this object; a non-null list is logged URL by URL.
        if (resList == null) {
            resList = new ArrayList<String>();
        } else {
            LogUtil.getLogger().d("------------------------------");
            for (String murl : resList) {
                LogUtil.getLogger().d("murl = " + murl);
            }
            LogUtil.getLogger().d("------------------------------");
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
    /**
     * Public, and replaced rather than cleared by setResIds and resetResIds, so a reference held
     * elsewhere goes stale.
     */
    public Map<String, String> resIdsMap = new HashMap<>();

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

    // Joins the ids mapped to each url of resList, in list order
    public String getResIds() {
        StringBuffer sb = new StringBuffer();
        for (String mUrl : getResList()) {
            // Tests the buffer, not the position, so an empty id leaves no comma before the next
            // one.
            if (sb.toString().length() > 0) {
                sb.append(",");
            }
            // A URL with no mapping appends the text null: resList [a, b] with only a mapped to 1
            // gives "1,null".
            sb.append(resIdsMap.get(mUrl));
        }
        resIds = sb.toString();
        return resIds;
    }

    public void setResIds(String resIds, String mUrl) {
        // Trace: with resList [a, b], setResIds("1", "a") starts a new map and caches "1,null",
        // then setResIds("2", "b") adds to it, giving "1,2". With resList empty the cache stays
        // "", so each call starts over and keeps only its own URL.
        if (TextUtils.isEmpty(this.resIds)) {
            resIdsMap = new HashMap<>();
            resIdsMap.put(mUrl, resIds);
        } else {
            resIdsMap.put(mUrl, resIds);
        }
        LogUtil.getLogger().d("----------------****************--------------");
        LogUtil.getLogger().d("resIds = " + resIds);
        LogUtil.getLogger().d("mUrl = " + mUrl);
        LogUtil.getLogger().d("----------------****************--------------");
        getResIds();
    }

    public void resetResIds() {
        this.resIds = null;
        resIdsMap = new HashMap<>();
    }
}
