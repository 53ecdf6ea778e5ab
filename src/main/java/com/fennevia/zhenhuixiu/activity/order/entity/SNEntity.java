/*
 * Holds one device serial number as a code and description pair of strings.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

/**
 * 企业设备序列号之一 (code, description) of OrderCompanySendActivity's SN list.
 */
public class SNEntity {

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
