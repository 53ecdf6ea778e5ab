package com.fennevia.zhenhuixiu.download.entity;

import java.io.Serializable;

/**
 * 下载任务信息：安装包的下载地址和包名
 */
public class GameListEntity implements Serializable {
    private String downurl;
    private String packpagename;

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getPackpagename() {
        return packpagename;
    }

    public void setPackpagename(String packpagename) {
        this.packpagename = packpagename;
    }
}
