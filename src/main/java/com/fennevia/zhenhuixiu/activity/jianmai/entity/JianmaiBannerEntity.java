/*
 * Carries one carousel slide as a serializable pair of strings, the image reference and its link
 * target, each with a plain getter and setter.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;

/**
 * 首页轮播图: one of JianmaiHomeEntity's "slides" (image mpFile, target linkUrl).
 */
public class JianmaiBannerEntity implements Serializable {

    private String mpFile;
    private String linkUrl;

    public String getMpFile() {
        return mpFile;
    }

    public void setMpFile(String mpFile) {
        this.mpFile = mpFile;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
