/*
 * Holds a list of rows together with login id, token, user id, tipMsg, returnValue and a current
 * page number, all set and read through plain accessors with no checks. Each row is the inner
 * InfoListEntity, carrying a level, a time, a description and an id as strings. Neither class
 * implements Serializable. The list is stored and returned by reference, so edits made through the
 * getter change this object's rows.
 */
package com.fennevia.zhenhuixiu.entity;

import java.util.List;

public class UserCommentEntity {
    private String loginId;
    private List<InfoListEntity> infoList;
    private String tipMsg;
    private String token;
    private String userId;
    private String returnValue;
    /**
     * The page number is a String, so paging code must parse it before any increment. It is null
     * until set.
     */
    private String currentPageNo;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setInfoList(List<InfoListEntity> infoList) {
        this.infoList = infoList;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void setCurrentPageNo(String currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public String getLoginId() {
        return loginId;
    }

    public List<InfoListEntity> getInfoList() {
        return infoList;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public String getCurrentPageNo() {
        return currentPageNo;
    }

    /**
     * Non-static inner class with the same simple name as OrderInfoListEntity.InfoListEntity but
     * different fields. Each instance keeps a reference to its enclosing UserCommentEntity, so
     * from outside it must be created as outer.new InfoListEntity().
     */
    public class InfoListEntity {
        /**
         * level is kept as text, so any numeric comparison or averaging needs a parse by the
         * caller.
         */
        private String level;
        private String appraiseOn;
        private String description;
        private String appraiseId;

        public void setLevel(String level) {
            this.level = level;
        }

        public void setAppraiseOn(String appraiseOn) {
            this.appraiseOn = appraiseOn;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAppraiseId(String appraiseId) {
            this.appraiseId = appraiseId;
        }

        public String getLevel() {
            return level;
        }

        public String getAppraiseOn() {
            return appraiseOn;
        }

        public String getDescription() {
            return description;
        }

        public String getAppraiseId() {
            return appraiseId;
        }
    }
}
