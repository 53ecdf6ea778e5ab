/*
 * Plain bean for one promoted user: the display name, the avatar address in imgUrl and the joining
 * time in joinOn, each a String as received. Serializable so a row can be passed in an Intent
 * extra.
 */
package com.fennevia.zhenhuixiu.activity.broker.entity;

import java.io.Serializable;

/**
 * 我推广的用户之一: one row of mycustomeragent's "infoList" (BrokerSubordinateActivity).
 */
public class BrokerSubordinateEntity implements Serializable {

    private String name;
    private String imgUrl;
    private String joinOn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJoinOn() {
        return joinOn;
    }

    public void setJoinOn(String joinOn) {
        this.joinOn = joinOn;
    }
}
