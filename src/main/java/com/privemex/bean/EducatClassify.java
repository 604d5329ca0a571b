package com.privemex.bean;

/**
 * A classification of the education screen with its code and book count.
 */
public class EducatClassify {
    private String name;
    private int code;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
