package com.fennevia.zhenhuixiu.activity.finance.entity;

import java.io.Serializable;

/**
 * 已绑定的提现账号: one row of bindaccountlist's "infoList", handed to CashDepositActivity with the balance shown.
 */
public class BindAccountEntity implements Serializable {

    /**
     * Kept as text. CashDepositActivity shows it unparsed in the balance line and parses it with
     * Double.parseDouble to cap the amount.
     */
    private String incomeSum;

    public String getIncomeSum() {
        return incomeSum;
    }

    public void setIncomeSum(String incomeSum) {
        this.incomeSum = incomeSum;
    }
}
