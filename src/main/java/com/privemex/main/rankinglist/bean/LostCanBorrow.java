/*
 * Holds book fields such as bookName, author, isbn, barcodeNum and library, with plain getters and
 * setters and no logic. Nothing is checked or converted: values come back exactly as they were
 * set, and unset fields stay null.
 */
package com.privemex.main.rankinglist.bean;

public class LostCanBorrow {

    private String recordNum;

    private String classifyName;


    private String returnDate;

    private String bookName;

    private String library;
    private String barcodeNum;
    private String orgGid;


    private String pubName;


    private String author;
    private String bookStatus;
    private String gid;
    private String bookSummary;
    private String isbn;
    /**
     * pubTime alone is typed Object, so callers must check its runtime type before treating it as
     * text; a JSON mapper may store a string, a number or null here, depending on the input.
     */
    private Object pubTime;
    private String bibGid;
    private String picUrl;
    private String classify;
    /**
     * fbNum and kjfbNum are both held as strings, so numeric comparisons need parsing first.
     */
    private String fbNum;
    private String kjfbNum;
    private String unitPrice;
    private String introduction;

    /**
     * Leaves every field null; reflection-based mappers need this no-argument form.
     */
    public LostCanBorrow() {

    }

    /**
     * Fills only barcodeNum and library; every other field, including orgGid and bookStatus, stays
     * null until set.
     */
    public LostCanBorrow(String barcodeNum, String library) {
        this.barcodeNum = barcodeNum;
        this.library = library;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBarcodeNum() {
        return barcodeNum;
    }

    public void setBarcodeNum(String barcodeNum) {
        this.barcodeNum = barcodeNum;
    }

    public String getBibGid() {
        return bibGid;
    }

    public void setBibGid(String bibGid) {
        this.bibGid = bibGid;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getBookSummary() {
        return bookSummary;
    }

    public void setBookSummary(String bookSummary) {
        this.bookSummary = bookSummary;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getFbNum() {
        return fbNum;
    }

    public void setFbNum(String fbNum) {
        this.fbNum = fbNum;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getKjfbNum() {
        return kjfbNum;
    }

    public void setKjfbNum(String kjfbNum) {
        this.kjfbNum = kjfbNum;
    }

    public String getLibrary() {
        return library;
    }

    public void setLibrary(String library) {
        this.library = library;
    }

    public String getOrgGid() {
        return orgGid;
    }

    public void setOrgGid(String orgGid) {
        this.orgGid = orgGid;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPubName() {
        return pubName;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    /**
     * Returns the stored object unchanged; String.valueOf on an unset value gives the text null,
     * not an empty string.
     */
    public Object getPubTime() {
        return pubTime;
    }

    /**
     * Accepts any object, so a Date, a String or a Long is stored as given.
     */
    public void setPubTime(Object pubTime) {
        this.pubTime = pubTime;
    }

    public String getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(String recordNum) {
        this.recordNum = recordNum;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }
}
