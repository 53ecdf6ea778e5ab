/*
 * Holds a small status reply: a return value, a tip message, a hasNew flag and a lastTs value. All
 * four are Strings with plain accessors that return null until set. Because hasNew is text,
 * callers compare strings rather than test a boolean.
 */
package com.fennevia.zhenhuixiu.entity;

public class InfoEntity {
    private String returnValue;
    private String tipMsg;
    private String hasNew;
    private String lastTs;

    public String getHasNew() {
        return hasNew;
    }

    public void setHasNew(String hasNew) {
        this.hasNew = hasNew;
    }

    public String getLastTs() {
        return lastTs;
    }

    public void setLastTs(String lastTs) {
        this.lastTs = lastTs;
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
