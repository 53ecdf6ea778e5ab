/*
 * Wraps a single image path string in a serializable bean, so lists of pictures can travel inside
 * serializable parents.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.entity;

import java.io.Serializable;

/**
 * 商品或评价的一张图片 (pathFile is its url).
 */
public class JianmaiProImgEntity implements Serializable {

    private String pathFile;

    public String getPathFile() {
        return pathFile;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }
}
