/*
 * Plain holder for the top recommender: picture URL, nickname, organisation name and book count,
 * with no checks.
 */
package com.privemex.main.recommend.bean;

/**
 * The reader with the most purchase recommendations, as the service sends it.
 */
public class RecommendStar {
    /**
     * Kept as received; no host is prepended here.
     */
    private String picUrl;
    private String nickName;
    private String orgName;
    /**
     * An int, so it defaults to 0 when absent.
     */
    private int bookNum;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }
}
