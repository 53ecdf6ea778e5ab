/*
 * Carries a string status, a message, two order strings and session fields through plain setters
 * and getters, with no checks. Every field starts null.
 */
package com.fennevia.zhenhuixiu.activity.finance.entity;

public class OnlinePayEntity {
    /**
     * Unlike FinanceEntity, returnValue here is a String, so callers compare it as text or parse
     * it first.
     */
    private String returnValue;
    private String tipMsg;
    /**
     * payorder and order are distinct fields; nothing here links them or derives one from the
     * other.
     */
    private String payorder;
    private String order;
    private String userId;
    private String loginId;
    private String token;

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setPayorder(String payorder) {
        this.payorder = payorder;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public String getPayorder() {
        return payorder;
    }

    public String getOrder() {
        return order;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getToken() {
        return token;
    }
}
