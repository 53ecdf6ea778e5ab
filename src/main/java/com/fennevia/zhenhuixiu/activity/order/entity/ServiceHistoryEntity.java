package com.fennevia.zhenhuixiu.activity.order.entity;

/**
 * 设备的一条服务记录: one of ServiceFaultEntity's "infoList"; resUrls is a comma-separated list of urls.
 */
public class ServiceHistoryEntity {

    private String typeName;
    private String name;
    private String maintainOn;
    private String description;
    private String resUrls;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMaintainOn() {
        return maintainOn;
    }

    public void setMaintainOn(String maintainOn) {
        this.maintainOn = maintainOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResUrls() {
        return resUrls;
    }

    public void setResUrls(String resUrls) {
        this.resUrls = resUrls;
    }
}
