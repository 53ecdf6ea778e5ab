package com.fennevia.zhenhuixiu.activity.order.entity;

/**
 * 设备的一条服务记录: one of ServiceFaultEntity's "infoList", a maintenance record with its service
 * type; resUrls is a comma-separated list of urls.
 */
public class ServiceHistoryEntity extends DeviceMaintainEntity {

    /**
     * Adds only the service type name. Every other field comes from DeviceMaintainEntity.
     */
    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
