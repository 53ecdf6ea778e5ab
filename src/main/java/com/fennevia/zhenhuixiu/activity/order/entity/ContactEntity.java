/*
 * Holds one company contact as a serializable bean of three strings, the company name, person name
 * and phone. Being serializable lets it be passed as an intent extra.
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

import java.io.Serializable;

/**
 * 企业联系人: one row of the contact list's "infoList", passed back as extra "mContactEntity".
 */
public class ContactEntity implements Serializable {

    private String companyName;
    private String name;
    private String phone;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
