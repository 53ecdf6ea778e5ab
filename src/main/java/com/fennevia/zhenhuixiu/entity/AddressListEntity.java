package com.fennevia.zhenhuixiu.entity;

import java.util.List;

/**
 * 服务范围: the servicerange reply's "infoList" of title and service rows; returnValue "1" means success.
 */
public class AddressListEntity {

    private String returnValue;
    private List<InfoListEntity> infoList;

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public List<InfoListEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoListEntity> infoList) {
        this.infoList = infoList;
    }

    /**
     * 一行: a title row has serviceTypeName, a service row serviceSubTypeName/serviceId/serviceName; select is its check mark.
     */
    public static class InfoListEntity {

        private String serviceId;
        private String serviceName;
        private String serviceTypeName;
        private String serviceSubTypeName;
        private String imgUrl;
        private boolean select;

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

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public void setServiceTypeName(String serviceTypeName) {
            this.serviceTypeName = serviceTypeName;
        }

        public String getServiceSubTypeName() {
            return serviceSubTypeName;
        }

        public void setServiceSubTypeName(String serviceSubTypeName) {
            this.serviceSubTypeName = serviceSubTypeName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
