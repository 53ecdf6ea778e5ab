/*
 * Stand-in for the AndroidPicker library's City (cn.qqtheme, not served): a city of a province.
 */
package cn.qqtheme.framework.entity;

public class City {

    private String areaId;
    private String areaName;
    private String provinceId;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
