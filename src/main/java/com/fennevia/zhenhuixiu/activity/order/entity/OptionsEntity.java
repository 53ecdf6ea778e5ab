/*
 * Holds one selectable option as an id and display name pair of strings.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

/**
 * 一个可选项 (id, name) of OrderSureFaultActivity's option list.
 */
public class OptionsEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
