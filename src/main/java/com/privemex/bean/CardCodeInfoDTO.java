/*
 * Holds one reader card as plain fields, filled through the setters and read through the getters.
 * There is no table mapping, so it lives only in memory.
 */
package com.privemex.bean;

/**
 * Details of a reader card, as the service sends them.
 */
public class CardCodeInfoDTO {
    private String cardCode;
    private String name;
    /**
     * This is kept as a String, so any value received is stored as is, with no check against a
     * fixed set.
     */
    private String sex;
    private String picture;
    private String readType;
    /**
     * registerDate and expiryDate are strings, not parsed dates. Text comparison only orders them
     * correctly if both use the same fixed-width format.
     */
    private String registerDate;
    private String expiryDate;
    /**
     * allowBorrowNum and allowReserveNum are primitive ints, so an unset value reads 0 rather than
     * null and looks like a real limit of zero.
     */
    private int allowBorrowNum;
    private int allowReserveNum;
    /**
     * status is free text; the class places no limit on which values it holds.
     */
    private String status;

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getReadType() {
        return readType;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getAllowBorrowNum() {
        return allowBorrowNum;
    }

    public void setAllowBorrowNum(int allowBorrowNum) {
        this.allowBorrowNum = allowBorrowNum;
    }

    public int getAllowReserveNum() {
        return allowReserveNum;
    }

    public void setAllowReserveNum(int allowReserveNum) {
        this.allowReserveNum = allowReserveNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
