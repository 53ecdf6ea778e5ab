/*
 * Holds the profile fields of a WeChat authorization as plain Strings, each with a getter and
 * setter and no logic. Lowercase names such as headimgurl, openid and unionid are kept as they
 * stand, so the bean's property names match those keys when it is turned into JSON. Serializable
 * lets it travel in an Intent extra.
 */
package com.fennevia.zhenhuixiu.activity.finance.entity;

import java.io.Serializable;

/**
 * 微信授权得到的用户资料, sent to bindaccount as "accountJson" (BindingWeixinActivity).
 */
public class BindWeixinEntity implements Serializable {

    private String city;
    private String country;
    private String headimgurl;
    private String language;
    private String nickname;
    private String openid;
    private String privilege;
    private String province;
    /**
     * sex is kept as a String rather than a number, so compare it as text.
     */
    private String sex;
    private String unionid;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
