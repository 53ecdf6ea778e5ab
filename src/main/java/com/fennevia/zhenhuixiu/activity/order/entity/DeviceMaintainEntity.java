/*
 * Carries one device maintenance record as four string properties; each setter stores its argument
 * as given and each getter returns it, or null if never set.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

public class DeviceMaintainEntity {

    private String name;
    /**
     * Kept as text, so any date parsing or formatting is left to the code that reads it.
     */
    private String maintainOn;
    private String description;
    private String resUrls;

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
