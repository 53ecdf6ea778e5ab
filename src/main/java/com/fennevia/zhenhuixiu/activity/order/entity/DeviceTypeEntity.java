package com.fennevia.zhenhuixiu.activity.order.entity;

/**
 * 设备/故障类型 (id, name, parentId of the upper type; "" for a top type).
 */
public class DeviceTypeEntity {

    private String id;
    private String name;
    /**
     * A child's parentId equals its parent's id. Top types carry "".
     */
    private String parentId;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
