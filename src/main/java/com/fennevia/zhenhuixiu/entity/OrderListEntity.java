/*
 * Wraps a single list of OrderInfoEntity rows behind a getter and setter, storing the list by
 * reference.
 */
package com.fennevia.zhenhuixiu.entity;

import java.util.List;

public class OrderListEntity {
    /**
     * Package-private, so same-package code can read or replace it directly without the accessors.
     */
    List<OrderInfoEntity> infoList;

    public List<OrderInfoEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<OrderInfoEntity> infoList) {
        this.infoList = infoList;
    }
}
