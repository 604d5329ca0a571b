/*
 * Carries one past borrowing record for a reader as plain string fields: which copy was borrowed
 * (book id, barcode, authorization code, card code), when it went out and came back, and the
 * display details shown with it. Every field is filled only through its setter and read back
 * unchanged through its getter. Nothing is parsed, checked or defaulted, so any field left unset
 * reads as null.
 */
package com.privemex.bean.dataview;

/**
 * 历史借阅数据传输对象
 */
public class HisBorrowBookDTO {
    // 书的GID
    private String bookGid;
    // 图书的条码
    private String barcode;
    // 该藏的条码对应的类型等信息
    private String authorizationCode;
    // 机构id
    private String orgGid;
    // 借阅日期
    private String borrowDate;
    // 归还日期
    private String restoreDate;
    // 图片信息
    private String picUrl;
    // 图书名字
    private String bookName;
    // 作者
    private String author;
    // 图书ISBN
    private String isbn;
    // 图书所在馆的地址
    private String libraryPlace;
    // 图书的价格
    private String price;
    // 所借图书的卡号
    private String cardCode;

    public String getBookGid() {
        return bookGid;
    }

    public void setBookGid(String bookGid) {
        this.bookGid = bookGid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getOrgGid() {
        return orgGid;
    }

    public void setOrgGid(String orgGid) {
        this.orgGid = orgGid;
    }

    public String getBorrowDate() {
        return borrowDate;
    }

    /**
     * Stored as given text. No date format is enforced and nothing relates it to the return date,
     * so callers that compare or sort dates must parse both themselves.
     */
    public void setBorrowDate(String borrowDate) {
        this.borrowDate = borrowDate;
    }

    public String getRestoreDate() {
        return restoreDate;
    }

    /**
     * Stays null if this setter is never called, and a reader cannot tell that apart from a value
     * explicitly set to null.
     */
    public void setRestoreDate(String restoreDate) {
        this.restoreDate = restoreDate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getLibraryPlace() {
        return libraryPlace;
    }

    public void setLibraryPlace(String libraryPlace) {
        this.libraryPlace = libraryPlace;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Kept as a string, so any currency or decimal formatting passes through untouched, and
     * arithmetic needs an explicit conversion first.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }
}
