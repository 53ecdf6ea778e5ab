/*
 * A mutable holder for a list of nested name and id string pairs, with no checks. The outer list
 * stays null until setInfoList is called, and each entry stores whatever strings it is given.
 */
package com.fennevia.zhenhuixiu.activity.finance.entity;

import java.util.List;

public class BankListEntity {
    private List<BankEntity> infoList;

    public List<BankEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<BankEntity> infoList) {
        this.infoList = infoList;
    }

    public static class BankEntity {
        private String ChooseItemName;
        private String ChooseItemId;

        public String getChooseItemName() {
            return ChooseItemName;
        }

        /**
         * The parameter differs from the field only in case, so the plain assignment without
         * "this." still writes to the field.
         */
        public void setChooseItemName(String chooseItemName) {
            ChooseItemName = chooseItemName;
        }

        public String getChooseItemId() {
            return ChooseItemId;
        }

        public void setChooseItemId(String chooseItemId) {
            ChooseItemId = chooseItemId;
        }
    }
}
