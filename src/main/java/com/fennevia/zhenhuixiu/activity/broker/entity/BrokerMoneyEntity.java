/*
 * Plain bean for one income-detail row, with name, typeName, amount and addOn all kept as Strings
 * exactly as received. Serializable lets a row travel in an Intent extra or Bundle.
 */
package com.fennevia.zhenhuixiu.activity.broker.entity;

import java.io.Serializable;

/**
 * 推广收益明细的一条: one row of myincomelist's "infoList" (BrokerMoneyActivity).
 */
public class BrokerMoneyEntity implements Serializable {

    private String name;
    private String typeName;
    /**
     * amount is text, not a number, so it must be parsed before any sum or comparison.
     */
    private String amount;
    private String addOn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAddOn() {
        return addOn;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }
}
