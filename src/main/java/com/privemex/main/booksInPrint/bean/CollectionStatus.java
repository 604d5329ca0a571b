/*
 * Holds whether a title exists as an electronic and as a paper book, plus its control number, as
 * two booleans and a string with accessors.
 */
package com.privemex.main.booksInPrint.bean;

public class CollectionStatus {
    private boolean eBook; // 电子书状态
    private boolean pBook; // 纸质书状态
    private String kzh; // 控制号

    public boolean iseBook() {
        return eBook;
    }

    public void seteBook(boolean eBook) {
        this.eBook = eBook;
    }

    public boolean ispBook() {
        return pBook;
    }

    public void setpBook(boolean pBook) {
        this.pBook = pBook;
    }

    public String getKzh() {
        return kzh;
    }

    public void setKzh(String kzh) {
        this.kzh = kzh;
    }

}
