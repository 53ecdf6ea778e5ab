/*
 * Holds one product review as a serializable bean: a float star rating, the reviewer's name and
 * header image, several text fields and a list of picture entities. Each value is read and written
 * only through its plain getter and setter pair, with no checks or conversion.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评价的一条 (JianmaiAssessView); photos are the review's pictures.
 */
public class JianmaiAssessEntity implements Serializable {

    /**
     * Kept as a float, so fractional ratings such as 4.5 survive unchanged; the class sets no
     * range on it.
     */
    private float stars;
    private String userName;
    private String addOn;
    private String nameStandard;
    private String nameScope;
    private String desc;
    private String headerImg;
    /**
     * The setter stores the given list itself, so later changes to that list show through this
     * bean. The list is null until it is set. Serializing the review works only if the list
     * implementation is serializable, since its JianmaiProImgEntity elements are.
     */
    private List<JianmaiProImgEntity> photos;

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddOn() {
        return addOn;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public String getNameStandard() {
        return nameStandard;
    }

    public void setNameStandard(String nameStandard) {
        this.nameStandard = nameStandard;
    }

    public String getNameScope() {
        return nameScope;
    }

    public void setNameScope(String nameScope) {
        this.nameScope = nameScope;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public List<JianmaiProImgEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(List<JianmaiProImgEntity> photos) {
        this.photos = photos;
    }
}
