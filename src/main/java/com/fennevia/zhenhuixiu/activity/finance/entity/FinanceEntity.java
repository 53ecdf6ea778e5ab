/*
 * Models a paged record of entries: top-level status, paging, balance and session fields, then a
 * list of entries that each hold their own list of sub-entries. Data goes in only through setters
 * and comes out only through getters. No method reads another field or checks a value, so calls
 * can happen in any order. Unset references stay null and unset ints stay 0. The nested lists are
 * kept by reference, so changes made to a list returned by a getter show up in this object.
 */
package com.fennevia.zhenhuixiu.activity.finance.entity;

import java.util.List;

public class FinanceEntity {
    private int returnValue;
    private String tipMsg;
    private int currentPageNo;
    /**
     * Kept as an int rather than a boolean. Nothing in this class gives meaning to particular
     * values, so callers decide how to read it.
     */
    private int hasNextPage;
    /**
     * An int, like both amount fields below, so it holds whole numbers only and cannot carry a
     * fractional value.
     */
    private int balance;
    private String workStock;
    private String userId;
    private String loginId;
    private String token;
    /**
     * Stays null until setInfoList is called; there is no empty-list default, so callers iterating
     * it must handle null.
     */
    private List<InfoListEntity> infoList;

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setWorkStock(String workStock) {
        this.workStock = workStock;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setToken(String token) {
        this.token = token;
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

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    public int getBalance() {
        return balance;
    }

    public String getWorkStock() {
        return workStock;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getToken() {
        return token;
    }

    public List<InfoListEntity> getInfoList() {
        return infoList;
    }

    /**
     * One entry: an id, a changeOn string, an int amount and its own sub-entry list. Nothing here
     * ties amount to the sum of the sub-entry amounts. For example, two sub-entries of 30 and 20
     * can sit under an entry whose amount is 0, so any such relation must be kept by whoever fills
     * them.
     */
    public static class InfoListEntity {
        private String id;
        private String changeOn;
        private int amount;
        private List<SubInfoListEntity> subInfoList;

        public void setId(String id) {
            this.id = id;
        }

        public void setChangeOn(String changeOn) {
            this.changeOn = changeOn;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setSubInfoList(List<SubInfoListEntity> subInfoList) {
            this.subInfoList = subInfoList;
        }

        public String getId() {
            return id;
        }

        public String getChangeOn() {
            return changeOn;
        }

        public int getAmount() {
            return amount;
        }

        public List<SubInfoListEntity> getSubInfoList() {
            return subInfoList;
        }

        /**
         * The innermost record. Its changeOn is a separate field from the parent entry's changeOn,
         * so setting one never updates the other. changeType is a plain int with no defined codes
         * in this class.
         */
        public static class SubInfoListEntity {
            private String changeId;
            private String changeOn;
            private int newValue;
            private int changeType;
            private String changeReason;
            private int amount;
            private String name;
            private String relationNo;

            public void setChangeId(String changeId) {
                this.changeId = changeId;
            }

            public void setChangeOn(String changeOn) {
                this.changeOn = changeOn;
            }

            public void setNewValue(int newValue) {
                this.newValue = newValue;
            }

            public void setChangeType(int changeType) {
                this.changeType = changeType;
            }

            public void setChangeReason(String changeReason) {
                this.changeReason = changeReason;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRelationNo(String relationNo) {
                this.relationNo = relationNo;
            }

            public String getChangeId() {
                return changeId;
            }

            public String getChangeOn() {
                return changeOn;
            }

            public int getNewValue() {
                return newValue;
            }

            public int getChangeType() {
                return changeType;
            }

            public String getChangeReason() {
                return changeReason;
            }

            public int getAmount() {
                return amount;
            }

            public String getName() {
                return name;
            }

            public String getRelationNo() {
                return relationNo;
            }
        }
    }
}
