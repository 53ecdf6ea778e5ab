/*
 * Describes one product row as a serializable bean of four strings, covering the image url, name,
 * price and royalty rate, with a plain getter and setter for each.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;

/**
 * 商品列表项 built locally in JianmaiAssessFragment.
 */
public class JianmaiItemEntity implements Serializable {

    private String goodsUrl;
    private String goodsName;
    /**
     * Price and royalty rate stay as text, and nothing here parses or formats them. Any caller
     * that needs arithmetic must parse them itself and handle text that is not a number.
     */
    private String goodsPrice;
    private String goodsRoyaltyRate;

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsRoyaltyRate() {
        return goodsRoyaltyRate;
    }

    public void setGoodsRoyaltyRate(String goodsRoyaltyRate) {
        this.goodsRoyaltyRate = goodsRoyaltyRate;
    }
}
