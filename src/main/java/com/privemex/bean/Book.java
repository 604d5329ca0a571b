package com.privemex.bean;

/**
 * A book cell of the book club lists: cover resource and title.
 */
public class Book {
    private int img;
    private String name;

    public Book(int img, String name) {
        this.img = img;
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
