/*
 * Plain data holder for one notice: ten String fields, each with its getter and setter, and no
 * checks or defaults. Being Serializable, it can be put in an Intent extra or a Bundle whole.
 * Every value, the time included, stays as unparsed text, and any field that is never set reads
 * back as null.
 */
package com.privemex.main.lostandfound.bean;

import java.io.Serializable;

/**
 * A lost-and-found notice, as the service sends it.
 */
public class QueryLAFBean implements Serializable {
    /**
     * Kept exactly as received; nothing here checks its format or uniqueness.
     */
    private String gid;
    private String nickName;
    private String headerPic;
    private String describe;
    /**
     * A String, not a date; any parsing or formatting is left to whoever reads it.
     */
    private String updateTime;
    /**
     * Raw text; no set of allowed values is enforced here.
     */
    private String noticeType;
    private String picUrl;
    private String tel;
    private String address;
    private String property;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
