/*
 * Holds an order's payment figures as strings and derives deductPrice from two of them on every
 * read. getDeductPrice parses price and maxUsePointFee, subtracts, clamps below zero and caches
 * the result in the field. setDeductPrice's value only lasts until the next successful read.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.io.Serializable;

public class OrderPayInfoEntity extends CommonEntity implements Serializable {

    private String price;
    private String maxUsePointFee;
    private String scorePoint;
    private String couponFee;

    /**
     * Last computed or set value; getDeductPrice returns it unchanged when parsing fails.
     */
    private double deductPrice = 0.00;

    private int employerIsSubscribe;

    public int getEmployerIsSubscribe() {
        return employerIsSubscribe;
    }

    public void setEmployerIsSubscribe(int employerIsSubscribe) {
        this.employerIsSubscribe = employerIsSubscribe;
    }

    public double getDeductPrice() {
        try {
            // Example: price "12.5" and maxUsePointFee "3.2" give 9.3 before ToolUtil.d4d; price
            // "2" and fee "5" give -3, which the next branch turns into 0.
            deductPrice = Double.parseDouble(price) - Double.parseDouble(maxUsePointFee);
            if (deductPrice < 0) {
                deductPrice = 0;
            } else {
                deductPrice = ToolUtil.d4d(deductPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deductPrice;
    }

    public void setDeductPrice(double deductPrice) {
        this.deductPrice = deductPrice;
    }

    public String getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(String couponFee) {
        this.couponFee = couponFee;
    }

    public String getMaxUsePointFee() {
        return maxUsePointFee;
    }

    public void setMaxUsePointFee(String maxUsePointFee) {
        this.maxUsePointFee = maxUsePointFee;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScorePoint() {
        return scorePoint;
    }

    public void setScorePoint(String scorePoint) {
        this.scorePoint = scorePoint;
    }
}
