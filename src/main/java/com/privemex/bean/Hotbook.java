package com.privemex.bean;

/**
 * A hot book list shown in the home banner, as the service sends it.
 */
public class Hotbook {
    private String gid;
    private String listName;
    private String listUrl;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListUrl() {
        return listUrl;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }
}
