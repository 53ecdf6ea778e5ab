/*
 * Stores four string values through plain getters and setters. Only the performance getter changes
 * what it returns: it substitutes a fixed default when the stored value is missing.
 */
package com.fennevia.zhenhuixiu.activity.finance.entity;

import android.text.TextUtils;

public class BusinessSharesEntity {

    private String performance;
    private String performanceStock;
    private String evaluationOn;
    private String point;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an unset field and an empty string both read
     * back as "0.00". The other three getters return null when their field is unset.
     */
    public String getPerformance() {
        return TextUtils.isEmpty(performance) ? "0.00" : performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getPerformanceStock() {
        return performanceStock;
    }

    public void setPerformanceStock(String performanceStock) {
        this.performanceStock = performanceStock;
    }

    public String getEvaluationOn() {
        return evaluationOn;
    }

    public void setEvaluationOn(String evaluationOn) {
        this.evaluationOn = evaluationOn;
    }
}
