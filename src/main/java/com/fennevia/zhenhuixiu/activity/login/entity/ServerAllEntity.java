/*
 * Plain data holder for a status code, a tip message and a three-level tree of service categories:
 * top-level entries, their subcategories, and the selectable leaf items under each. Every level is
 * a mutable bean with getters and setters and no validation, so lists stay null unless whoever
 * fills them sets them. The selection views read the tree top-down. They write back only the leaf
 * isChecked flag when a user taps an item, so the tree doubles as shared selection state. The
 * leaf's toString turns an item into a key=value string.
 */
package com.fennevia.zhenhuixiu.activity.login.entity;

import android.text.TextUtils;

import java.util.List;

public class ServerAllEntity {

    private int returnValue;
    private String tipMsg;
    private List<InfoListEntity> infoList;

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setInfoList(List<InfoListEntity> infoList) {
        this.infoList = infoList;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public List<InfoListEntity> getInfoList() {
        return infoList;
    }

    /**
     * Top level of the tree: a named group whose subInfoList feeds one second-level row each in
     * the parent view.
     */
    public static class InfoListEntity {

        private String name;
        private String serviceTypeId;
        private List<SubInfoListEntity> subInfoList;

        public void setServiceTypeId(String serviceTypeId) {
            this.serviceTypeId = serviceTypeId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSubInfoList(List<SubInfoListEntity> subInfoList) {
            this.subInfoList = subInfoList;
        }

        public String getServiceTypeId() {
            return serviceTypeId;
        }

        public String getName() {
            return name;
        }

        public List<SubInfoListEntity> getSubInfoList() {
            return subInfoList;
        }

        /**
         * Second level: a subcategory with a display name, an image URL and the leaf items in
         * subInfoList2; serviceId is what the second-level view forwards when launching the
         * selection screen.
         */
        public static class SubInfoListEntity {

            private String classNames;
            private String imgUrl;
            private String serviceId;
            private String serviceName;
            private List<SubInfoList2Entity> subInfoList2;

            public void setServiceId(String serviceId) {
                this.serviceId = serviceId;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setClassNames(String classNames) {
                this.classNames = classNames;
            }

            public void setSubInfoList2(List<SubInfoList2Entity> subInfoList2) {
                this.subInfoList2 = subInfoList2;
            }

            public String getServiceId() {
                return serviceId;
            }

            public String getServiceName() {
                return serviceName;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getClassNames() {
                return classNames;
            }

            public List<SubInfoList2Entity> getSubInfoList2() {
                return subInfoList2;
            }

            /**
             * Leaf item; isChecked is the only field the views change, and they treat 1 as
             * selected and any other value as not.
             */
            public static class SubInfoList2Entity {

                private String id; //serviceClassId
                private int isChecked; //是否被选中0：未选择；1：已选择
                private String name;
                private String serverId;
                private String serverType;

                public String getServerId() {
                    return serverId;
                }

                public void setServerId(String serverId) {
                    this.serverId = serverId;
                }

                public String getServerType() {
                    return serverType;
                }

                public void setServerType(String serverType) {
                    this.serverType = serverType;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setIsChecked(int isChecked) {
                    this.isChecked = isChecked;
                }

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public int getIsChecked() {
                    return isChecked;
                }

                /**
                 * Builds a key=value string joined by '&'; id and name are always written, while
                 * serverId and serverType are added only when non-empty.
                 */
                @Override
                public String toString() {
                    StringBuffer sb = new StringBuffer();
                    sb.append("id=");
                    // A null id or name is appended as the text "null" by StringBuffer.
                    sb.append(id);
                    sb.append("&name=");
                    sb.append(name);
                    // Example: id "7", name "Wash", serverId empty, serverType "2" gives
                    // "id=7&name=Wash&serverType=2".
                    if(!TextUtils.isEmpty(serverId)){
                        sb.append("&serverId=");
                        sb.append(serverId);
                    }

                    if(!TextUtils.isEmpty(serverType)){
                        sb.append("&serverType=");
                        sb.append(serverType);
                    }

                    return sb.toString();
                }
            }
        }
    }
}
