/*
 * Pairs a list of ServiceEntity items with the returnValue and tipMsg strings. The list is kept
 * and returned by reference, so changes through either reference are shared, and any field left
 * unset reads as null.
 */
package com.fennevia.zhenhuixiu.entity;

import java.util.List;

public class ServiceListEntity {
    private List<ServiceEntity> infoList;
    private String returnValue;
    private String tipMsg;

    public List<ServiceEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<ServiceEntity> infoList) {
        this.infoList = infoList;
    }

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
}
