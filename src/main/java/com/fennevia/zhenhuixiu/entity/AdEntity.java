package com.fennevia.zhenhuixiu.entity;

import java.util.List;

/**
 * 广告轮播: the home reply's "imgInfoList" of banner images; returnValue "1" means success.
 */
public class AdEntity {

    private String returnValue;
    private List<ImgInfoListEntity> imgInfoList;

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public List<ImgInfoListEntity> getImgInfoList() {
        return imgInfoList;
    }

    public void setImgInfoList(List<ImgInfoListEntity> imgInfoList) {
        this.imgInfoList = imgInfoList;
    }

    /**
     * 一张轮播图 (imgUrl) and the page it opens (linkUrl); an inner class, built as new AdEntity().new ImgInfoListEntity().
     */
    public class ImgInfoListEntity {

        private String imgUrl;
        private String linkUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
