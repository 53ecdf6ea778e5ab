/*
 * Serializable holder that bundles four lists of other entity objects into one value: scope
 * entries, banner slides, grouped product sections and a flat product list. Getters and setters
 * pass the list references through unchanged, and each list stays null until its setter runs.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;
import java.util.List;

public class JianmaiHomeEntity implements Serializable{
    private List<JianmaiScopesEntity> scopes;
    private List<JianmaiBannerEntity> slides;
    /**
     * Despite its name this is a list, not a map; each element pairs a scope name and id with its
     * own products.
     */
    private List<JianmaiHotNewEntity> productMap;
    private List<JianmaiProductsEntity> rows;

    public List<JianmaiScopesEntity> getScopes() {
        return scopes;
    }

    public void setScopes(List<JianmaiScopesEntity> scopes) {
        this.scopes = scopes;
    }

    public List<JianmaiBannerEntity> getSlides() {
        return slides;
    }

    public void setSlides(List<JianmaiBannerEntity> slides) {
        this.slides = slides;
    }

    public List<JianmaiHotNewEntity> getProductMap() {
        return productMap;
    }

    public void setProductMap(List<JianmaiHotNewEntity> productMap) {
        this.productMap = productMap;
    }

    public List<JianmaiProductsEntity> getRows() {
        return rows;
    }

    public void setRows(List<JianmaiProductsEntity> rows) {
        this.rows = rows;
    }
}
