/*
 * Holds one loan as plain fields, filled through the setters and read back through the getters.
 * There is no table mapping, so xUtils does not store it.
 */
package com.privemex.bean;

/**
 * A book the reader has on loan now, as the service sends it.
 */
public class BorrowBookDTO {
    private String circulateGid;
    private String bookName;
    private String barCode;
    private String picUrl;
    /**
     * borrowDate and restoreDate are kept as received text, so any date arithmetic needs parsing
     * by the caller.
     */
    private String borrowDate;
    private String restoreDate;
    /**
     * This is a primitive int, so it reads 0 when never set; that cannot be told apart from a real
     * value of 0.
     */
    private int remainDay;

    public String getCirculateGid() {
        return circulateGid;
    }

    public void setCirculateGid(String circulateGid) {
        this.circulateGid = circulateGid;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getBorrowDate() {
        return borrowDate;
    }

    public void setBorrowDate(String borrowDate) {
        this.borrowDate = borrowDate;
    }

    public String getRestoreDate() {
        return restoreDate;
    }

    public void setRestoreDate(String restoreDate) {
        this.restoreDate = restoreDate;
    }

    public int getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(int remainDay) {
        this.remainDay = remainDay;
    }
}
