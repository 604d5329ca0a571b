/*
 * Holds one reservation as plain fields, with no table mapping. All the times are kept as the text
 * received.
 */
package com.privemex.bean.dataview;

/**
 * A book the reader has reserved, as the service sends it.
 */
public class OrderBook {
    private String agreementGid;
    private String bookName;
    private String picUrl;
    /**
     * agreementTime and saveTime are separate strings; the class neither parses them nor relates
     * one to the other.
     */
    private String agreementTime;
    private String colladdr;
    /**
     * This is a primitive int, so it reads 0 when unset. Its accessors are named getcBorrowNum and
     * setcBorrowNum, with a lowercase c after get and set.
     */
    private int cBorrowNum;
    private String saveTime;

    public String getAgreementGid() {
        return agreementGid;
    }

    public void setAgreementGid(String agreementGid) {
        this.agreementGid = agreementGid;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAgreementTime() {
        return agreementTime;
    }

    public void setAgreementTime(String agreementTime) {
        this.agreementTime = agreementTime;
    }

    public String getColladdr() {
        return colladdr;
    }

    public void setColladdr(String colladdr) {
        this.colladdr = colladdr;
    }

    public int getcBorrowNum() {
        return cBorrowNum;
    }

    public void setcBorrowNum(int cBorrowNum) {
        this.cBorrowNum = cBorrowNum;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }
}
