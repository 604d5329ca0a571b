package com.privemex.main.recommend.bean;

/**
 * A top classification read from classifytype.json; only its short name is shown.
 */
public class ParentCategory {
    private String sname;

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }
}
