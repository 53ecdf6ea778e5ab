/*
 * Serializable holder for one scope entry: a service name, a product count and a scope id, each a
 * String with plain accessors. JianmaiHomeEntity carries a list of these.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;

public class JianmaiScopesEntity implements Serializable{
    private String nameService;
    /**
     * A count kept as a String, so it must be parsed before any arithmetic.
     */
    private String countProduct;
    private String idScope;

    public String getNameService() {
        return nameService;
    }

    public void setNameService(String nameService) {
        this.nameService = nameService;
    }

    public String getCountProduct() {
        return countProduct;
    }

    public void setCountProduct(String countProduct) {
        this.countProduct = countProduct;
    }

    public String getIdScope() {
        return idScope;
    }

    public void setIdScope(String idScope) {
        this.idScope = idScope;
    }
}
