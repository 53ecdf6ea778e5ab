/*
 * Holds one information record as strings behind getters and setters: an id, a title, a type code
 * and type name, details, an enclosure value, a time, and an address with its name. Nothing is
 * checked or converted. It is Serializable, with the serial version derived from the class shape
 * because none is declared.
 */
package com.fennevia.zhenhuixiu.entity;

import java.io.Serializable;

public class ProResEntity implements Serializable {
    /**
     * Fields start with a capital letter while setter parameters start lowercase. That lets the
     * setters assign Address and the rest without "this.", because the parameter differs in case
     * and does not shadow the field. Renaming a parameter to match its field exactly would turn
     * the assignment into a self-assignment that leaves the field unchanged.
     */
    private String Address;
    private String AddressName;
    private String InformationDetails;
    private String InformationEnclo;
    private String InformationId;
    private String InformationTime;
    private String InformationTitle;
    private String InformationType;
    private String InformationTypeName;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAddressName() {
        return AddressName;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    public String getInformationDetails() {
        return InformationDetails;
    }

    public void setInformationDetails(String informationDetails) {
        InformationDetails = informationDetails;
    }

    public String getInformationEnclo() {
        return InformationEnclo;
    }

    public void setInformationEnclo(String informationEnclo) {
        InformationEnclo = informationEnclo;
    }

    public String getInformationId() {
        return InformationId;
    }

    public void setInformationId(String informationId) {
        InformationId = informationId;
    }

    public String getInformationTime() {
        return InformationTime;
    }

    public void setInformationTime(String informationTime) {
        InformationTime = informationTime;
    }

    public String getInformationTitle() {
        return InformationTitle;
    }

    public void setInformationTitle(String informationTitle) {
        InformationTitle = informationTitle;
    }

    public String getInformationType() {
        return InformationType;
    }

    public void setInformationType(String informationType) {
        InformationType = informationType;
    }

    public String getInformationTypeName() {
        return InformationTypeName;
    }

    public void setInformationTypeName(String informationTypeName) {
        InformationTypeName = informationTypeName;
    }
}
