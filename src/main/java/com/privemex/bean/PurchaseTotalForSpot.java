/*
 * A holder for three numeric totals and one flag. All four fields are set and read through plain
 * accessors with no derivation between them, so bookNumSum is not computed from bookNum.
 */
package com.privemex.bean;

public class PurchaseTotalForSpot {
    private double bookNum;
    private  double bookNumSum;
    private  double bookAmount;
    /**
     * Kept as a String rather than a boolean, so its meaning depends on the text the caller
     * stores; it is null until set.
     */
    private String isOpenLibCollection;

    public double getBookNum() {
        return bookNum;
    }

    public void setBookNum(double bookNum) {
        this.bookNum = bookNum;
    }

    public double getBookNumSum() {
        return bookNumSum;
    }

    public void setBookNumSum(double bookNumSum) {
        this.bookNumSum = bookNumSum;
    }

    public double getBookAmount() {
        return bookAmount;
    }

    public void setBookAmount(double bookAmount) {
        this.bookAmount = bookAmount;
    }


    public String getIsOpenLibCollection() {
        return isOpenLibCollection;
    }

    public void setIsOpenLibCollection(String isOpenLibCollection) {
        this.isOpenLibCollection = isOpenLibCollection;
    }
}
