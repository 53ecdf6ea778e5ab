/*
 * Holds a partner name and a QR image string that setQrImgUrl splits into two parallel lists of
 * image URLs and their names, where index i of one list belongs to index i of the other.
 */
package com.fennevia.zhenhuixiu.activity.user.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MyQrcode {
    private String namePartner;
    private String qrImgUrl;
    private List<String> qrImgList;
    private List<String> qrImgName;

    public String getNamePartner() {
        return namePartner;
    }

    public void setNamePartner(String namePartner) {
        this.namePartner = namePartner;
    }

    public String getQrImgUrl() {
        return qrImgUrl;
    }

    /**
     * Parses url@name entries separated by commas and appends them to the lists rather than
     * replacing them, so a second call adds more entries. For example a.png@Shop,b.png@,c.png@Home
     * yields [a.png, c.png] and [Shop, Home], because b.png@ splits into one part and is skipped.
     * Text after a second @ is ignored.
     */
    public void setQrImgUrl(String qrImgUrl) {
        this.qrImgUrl = qrImgUrl;
        if (qrImgList == null) {
            qrImgList = new ArrayList<String>();
        }
        if (qrImgName == null) {
            qrImgName = new ArrayList<String>();
        }
        if (!TextUtils.isEmpty(qrImgUrl)) {
            String[] qrImgArr = qrImgUrl.split(",");
            if (qrImgArr != null && qrImgArr.length > 0) {
                for (String mQrImgUrl : qrImgArr) {
                    if (!TextUtils.isEmpty(mQrImgUrl)) {
                        String[] mQrImgUrlArr = mQrImgUrl.split("@");
                        if (mQrImgUrlArr != null && mQrImgUrlArr.length > 1 && !TextUtils.isEmpty(mQrImgUrlArr[0]) && !TextUtils.isEmpty(mQrImgUrlArr[1])) {
                            qrImgList.add(mQrImgUrlArr[0]);
                            qrImgName.add(mQrImgUrlArr[1]);
                        }
                    }
                }
            }
        }
    }

    public List<String> getQrImgList() {
        return qrImgList;
    }

    /**
     * Setting either list on its own can break the index pairing with the other list.
     */
    public void setQrImgList(List<String> qrImgList) {
        this.qrImgList = qrImgList;
    }

    public List<String> getQrImgName() {
        return qrImgName;
    }

    public void setQrImgName(List<String> qrImgName) {
        this.qrImgName = qrImgName;
    }
}
