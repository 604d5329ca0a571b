package com.privemex.main.recommend.bean;

import java.util.List;

/**
 * A top classification read from classifytype.json, with its sub-classes; the home grid shows its
 * short name and hands it on, as JSON, to the class's book list.
 */
public class ParentCategory extends Classification {
    private List<Classification> child;

    public List<Classification> getChild() {
        return child;
    }

    public void setChild(List<Classification> child) {
        this.child = child;
    }
}
