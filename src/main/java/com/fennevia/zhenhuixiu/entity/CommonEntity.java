package com.fennevia.zhenhuixiu.entity;

import java.io.Serializable;

/**
 * 通用返回实体：接口公共的返回值、提示信息和登录后的用户信息
 */
public class CommonEntity implements Serializable {
    private String returnValue;
    private String tipMsg;
    private String token;
    private String userId;
    private String loginId;
    private String userName;
    private String state;
    private String workStatus;
    private String level;
    private String deposit;
    private String shareLink;
    private String shareImgUrl;
    private String isCompanyAdviser;
    private String isCompanyConsult;
    private String offerPriceNeedMinBalance;
    private String needUploadPosition;
    private String uploadPositionSpan;

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getIsCompanyAdviser() {
        return isCompanyAdviser;
    }

    public void setIsCompanyAdviser(String isCompanyAdviser) {
        this.isCompanyAdviser = isCompanyAdviser;
    }

    public String getIsCompanyConsult() {
        return isCompanyConsult;
    }

    public void setIsCompanyConsult(String isCompanyConsult) {
        this.isCompanyConsult = isCompanyConsult;
    }

    public String getOfferPriceNeedMinBalance() {
        return offerPriceNeedMinBalance;
    }

    public void setOfferPriceNeedMinBalance(String offerPriceNeedMinBalance) {
        this.offerPriceNeedMinBalance = offerPriceNeedMinBalance;
    }

    public String getNeedUploadPosition() {
        return needUploadPosition;
    }

    public void setNeedUploadPosition(String needUploadPosition) {
        this.needUploadPosition = needUploadPosition;
    }

    public String getUploadPositionSpan() {
        return uploadPositionSpan;
    }

    public void setUploadPositionSpan(String uploadPositionSpan) {
        this.uploadPositionSpan = uploadPositionSpan;
    }
}
