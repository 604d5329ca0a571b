/*
 * Plain holder for one recommendation the reader made: gid, book title, author, publisher, cover
 * URL, the reason text and a status, all Strings with plain getters and setters.
 */
package com.privemex.main.recommend.bean;

/**
 * A purchase recommendation made by the reader, with its review status, as the service sends it.
 */
public class UserRecommendRecDTO {
    private String gid;
    private String bibName;
    private String author;
    private String pubName;
    private String picUrl;
    private String recommReccont;
    /**
     * The status as raw text; no values are checked or mapped here, so any comparison must match
     * the service's exact strings.
     */
    private String stauts;

    /**
     * Like every getter here, this returns null when the service omitted the field.
     */
    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getBibName() {
        return bibName;
    }

    public void setBibName(String bibName) {
        this.bibName = bibName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPubName() {
        return pubName;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRecommReccont() {
        return recommReccont;
    }

    public void setRecommReccont(String recommReccont) {
        this.recommReccont = recommReccont;
    }

    public String getStauts() {
        return stauts;
    }

    public void setStauts(String stauts) {
        this.stauts = stauts;
    }
}
