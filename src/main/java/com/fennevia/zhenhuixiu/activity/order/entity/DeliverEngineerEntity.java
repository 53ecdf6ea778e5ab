/*
 * Describes one engineer who can take an order, for fastjson: id, name, phone, distance text, a
 * float star rating, an integer arrears code and a called flag.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 可派单的师傅: one row of the engineer list's "infoList"; isArrearage 1 marks arrears, isCall that he was phoned.
 */
public class DeliverEngineerEntity {

    private String id;
    private String name;
    private String phone;
    /**
     * Distance is text, so sorting by distance needs parsing.
     */
    private String distance;
    private float star;
    /**
     * An int code, not a boolean, so it defaults to 0 and callers test it against a number.
     */
    private int isArrearage;
    private boolean isCall;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getIsArrearage() {
        return isArrearage;
    }

    public void setIsArrearage(int isArrearage) {
        this.isArrearage = isArrearage;
    }

    /**
     * Without this annotation fastjson would serialize the getter as "call". The annotation keeps
     * the JSON key "isCall", so it pairs with setIsCall.
     */
    @JSONField(name = "isCall")
    public boolean isCall() {
        return isCall;
    }

    public void setIsCall(boolean isCall) {
        this.isCall = isCall;
    }
}
