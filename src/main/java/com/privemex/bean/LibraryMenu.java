package com.privemex.bean;

/**
 * One entry of the library menu: icon resource, name and link.
 */
public class LibraryMenu {
    private int imgUri;
    private String menuName;
    private String menuUrl;

    public LibraryMenu(int imgUri, String menuName, String menuUrl) {
        this.imgUri = imgUri;
        this.menuName = menuName;
        this.menuUrl = menuUrl;
    }

    public int getImgUri() {
        return imgUri;
    }

    public String getMenuName() {
        return menuName;
    }
}
