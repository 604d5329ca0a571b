package com.privemex.bean;

import java.io.Serializable;

/**
 * One picture of a library's photo wall, as the service sends it.
 */
public class ImgWall implements Serializable {
    private String imgUrl;
    private String imgTitle;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }
}
