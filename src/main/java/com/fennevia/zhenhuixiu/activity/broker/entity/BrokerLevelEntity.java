/*
 * Plain bean for one 推广排行 row. All four values arrive and stay as Strings, so counts and income
 * are never parsed here and any formatting is left to the list that shows them. Serializable lets
 * a row go into an Intent or Bundle as it is.
 */
package com.fennevia.zhenhuixiu.activity.broker.entity;

import java.io.Serializable;

/**
 * 推广排行的一条: element of BrokerInfoListEntity's "infoList", one row of BrokerLevelActivity
 * (name, customerCount users brought in, income earned, level).
 */
public class BrokerLevelEntity implements Serializable {

    private String name;
    private String customerCount;
    private String income;
    private String level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(String customerCount) {
        this.customerCount = customerCount;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
