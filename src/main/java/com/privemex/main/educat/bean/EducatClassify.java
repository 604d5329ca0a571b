/*
 * Holds a display name and an int image value, set only by the constructor and read through two
 * getters.
 */
package com.privemex.main.educat.bean;

public class EducatClassify {

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }

    private String name;
    private int img;

    public EducatClassify(String name, int img) {
        this.name = name;
        this.img = img;
    }
}
