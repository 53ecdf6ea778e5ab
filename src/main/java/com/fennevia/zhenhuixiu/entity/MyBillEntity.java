package com.fennevia.zhenhuixiu.entity;

/**
 * 收入明细的一行 (IncomeSummaryFragment): itemType 0 is a group header, 1 one change within it.
 */
public class MyBillEntity {

    private int itemType;
    private String billsId;
    private String year;
    private String time;
    private String inMoney;
    private String outMoney;
    private String status;
    private String orderNo;
    private String orderId;
    private String orderTypeF;
    private String orderTypeS;
    private String orderTypeT;
    private String changeReason;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getBillsId() {
        return billsId;
    }

    public void setBillsId(String billsId) {
        this.billsId = billsId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInMoney() {
        return inMoney;
    }

    public void setInMoney(String inMoney) {
        this.inMoney = inMoney;
    }

    public String getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTypeF() {
        return orderTypeF;
    }

    public void setOrderTypeF(String orderTypeF) {
        this.orderTypeF = orderTypeF;
    }

    public String getOrderTypeS() {
        return orderTypeS;
    }

    public void setOrderTypeS(String orderTypeS) {
        this.orderTypeS = orderTypeS;
    }

    public String getOrderTypeT() {
        return orderTypeT;
    }

    public void setOrderTypeT(String orderTypeT) {
        this.orderTypeT = orderTypeT;
    }

    public String getChangeReason() {
        return changeReason;
    }

    public void setChangeReason(String changeReason) {
        this.changeReason = changeReason;
    }
}
