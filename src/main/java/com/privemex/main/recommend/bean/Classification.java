package com.privemex.main.recommend.bean;

/**
 * A book classification (with its short name and code) read from classifytype.json.
 */
public class Classification {
    private String name;
    private String sname;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
