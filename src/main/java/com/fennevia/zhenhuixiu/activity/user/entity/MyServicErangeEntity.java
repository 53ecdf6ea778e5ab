/*
 * Describes one service the user has chosen, as a serializable bean. It carries ids, name, image
 * url, join and application state codes with a label, role names, a divide value and an integer
 * VIP level. Every field is a plain getter and setter pair, so the meaning of each code is left to
 * the screens that read it.
 */
package com.fennevia.zhenhuixiu.activity.user.entity;

import java.io.Serializable;

/**
 * 我已选的服务: one row of the selected-service list; joinType and applyState are codes as text ("0"-"2"), vipLevel 1 or 2 marks a VIP.
 */
public class MyServicErangeEntity implements Serializable {

    /**
     * Both ids are strings, so equality checks must use equals rather than ==.
     */
    private String serviceId;
    private String serviceClassId;
    private String name;
    private String imgUrl;
    /**
     * This joinType is a string, while ServicErangeEntity keeps its joinType as an int. Code
     * moving values between the two must convert, for example "1" to 1.
     */
    private String joinType;
    /**
     * Company id and name go together with the join state. They describe the company the service
     * is attached through.
     */
    private String joinCompanyId;
    private String joinCompanyName;
    /**
     * The state code and its display label are separate fields, so changing the code through
     * setApplyState does not update applyStateLabel.
     */
    private String applyState;
    private String applyStateLabel;
    /**
     * Role names are kept as one string, and this class does not split it.
     */
    private String roleNames;
    /**
     * Divide is text like the other values here, so arithmetic on it needs parsing first.
     */
    private String divide;
    /**
     * Defaults to 0 until set, which is neither 1 nor 2, so an unset level reads as not VIP.
     */
    private int vipLevel;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceClassId() {
        return serviceClassId;
    }

    public void setServiceClassId(String serviceClassId) {
        this.serviceClassId = serviceClassId;
    }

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

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getJoinCompanyId() {
        return joinCompanyId;
    }

    public void setJoinCompanyId(String joinCompanyId) {
        this.joinCompanyId = joinCompanyId;
    }

    public String getJoinCompanyName() {
        return joinCompanyName;
    }

    public void setJoinCompanyName(String joinCompanyName) {
        this.joinCompanyName = joinCompanyName;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public String getApplyStateLabel() {
        return applyStateLabel;
    }

    public void setApplyStateLabel(String applyStateLabel) {
        this.applyStateLabel = applyStateLabel;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String roleNames) {
        this.roleNames = roleNames;
    }

    public String getDivide() {
        return divide;
    }

    public void setDivide(String divide) {
        this.divide = divide;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
