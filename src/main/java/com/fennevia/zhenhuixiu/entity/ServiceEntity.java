package com.fennevia.zhenhuixiu.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 可认证的服务: one of ServiceListEntity's "infoList"; brandList its second level, subIds the ids chosen there.
 */
public class ServiceEntity implements Serializable {

    private String serviceId;
    private String serviceName;
    private String imgUrl;
    private List<ServiceEntity> brandList;
    private String subIds;
    private boolean isSelected;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<ServiceEntity> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<ServiceEntity> brandList) {
        this.brandList = brandList;
    }

    public String getSubIds() {
        return subIds;
    }

    public void setSubIds(String subIds) {
        this.subIds = subIds;
    }

    @JSONField(name = "isSelected")
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
