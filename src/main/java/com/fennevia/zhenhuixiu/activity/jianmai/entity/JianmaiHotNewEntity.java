/*
 * Groups a list of product entries under one scope name and scope id; instances are the elements
 * of JianmaiHomeEntity's productMap list.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;
import java.util.List;

public class JianmaiHotNewEntity implements Serializable{
    private String nameScope;
    /**
     * Stored and returned by reference, not copied; null until set.
     */
    private List<JianmaiProductsEntity> products;
    private String idScope;

    public String getNameScope() {
        return nameScope;
    }

    public void setNameScope(String nameScope) {
        this.nameScope = nameScope;
    }

    public List<JianmaiProductsEntity> getProducts() {
        return products;
    }

    public void setProducts(List<JianmaiProductsEntity> products) {
        this.products = products;
    }

    public String getIdScope() {
        return idScope;
    }

    public void setIdScope(String idScope) {
        this.idScope = idScope;
    }
}
