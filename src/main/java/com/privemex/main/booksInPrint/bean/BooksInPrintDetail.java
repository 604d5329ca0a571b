/*
 * Carries one book record from the search results and lets it travel between screens as a
 * Parcelable, as the search activity does when it passes a tapped row to the detail screen. Every
 * field is a plain string with a getter and setter and no checks. writeToParcel and CREATOR must
 * keep the same field order, because Parcel strings are read back by position, not by name.
 */
package com.privemex.main.booksInPrint.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BooksInPrintDetail implements Parcelable{
    private String bibGid;
    private String bibName;
    private String author;
    private String bookSummary;
    private String classifyCode;
    private String isbn;
    /**
     * Holds only the path part of the cover image; the search adapter prefixes a fixed host to it.
     */
    private String picUrl;
    /**
     * Price and publication time are kept as strings and shown as they are in the result list.
     */
    private String price;
    private String pubName;
    private String pubTime;
    private String bookContents;// 图书详情
    private String recommstatus;
    private String recommongid;
    private String ebook;
    private String contentId;//电子书ID

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBibGid() {
        return bibGid;
    }

    public void setBibGid(String bibGid) {
        this.bibGid = bibGid;
    }

    public String getBibName() {
        return bibName;
    }

    public void setBibName(String bibName) {
        this.bibName = bibName;
    }

    public String getBookSummary() {
        return bookSummary;
    }

    public void setBookSummary(String bookSummary) {
        this.bookSummary = bookSummary;
    }

    public String getClassifyCode() {
        return classifyCode;
    }

    public void setClassifyCode(String classifyCode) {
        this.classifyCode = classifyCode;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPubName() {
        return pubName;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getBookContents() {
        return bookContents;
    }

    public void setBookContents(String bookContents) {
        this.bookContents = bookContents;
    }

    public String getRecommstatus() {
        return recommstatus;
    }

    public void setRecommstatus(String recommstatus) {
        this.recommstatus = recommstatus;
    }

    public String getRecommongid() {
        return recommongid;
    }

    public void setRecommongid(String recommongid) {
        this.recommongid = recommongid;
    }

    public String getEbook() {
        return ebook;
    }

    public void setEbook(String ebook) {
        this.ebook = ebook;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(bibGid);
        dest.writeString(bibName);
        dest.writeString(bookSummary);
        dest.writeString(classifyCode);
        dest.writeString(isbn);
        dest.writeString(picUrl);
        dest.writeString(price);
        dest.writeString(pubName);
        dest.writeString(pubTime);
        dest.writeString(bookContents);
        dest.writeString(ebook);
        dest.writeString(contentId);
    }

    public static final Creator<BooksInPrintDetail> CREATOR = new Creator<BooksInPrintDetail>() {
        @Override
        public BooksInPrintDetail createFromParcel(Parcel source) {
            String author=source.readString();
            String bibGid=source.readString();
            String bibName=source.readString();
            String bookSummary=source.readString();
            String classifyCode=source.readString();
            String isbn=source.readString();
            String picUrl=source.readString();
            String price=source.readString();
            String pubName=source.readString();
            String pubTime=source.readString();
            String bookContents=source.readString();
            String ebook=source.readString();
            String contentid=source.readString();
            BooksInPrintDetail booksInPrintDetail=new BooksInPrintDetail();
            booksInPrintDetail.setAuthor(author);
            booksInPrintDetail.setBibGid(bibGid);
            booksInPrintDetail.setBibName(bibName);
            booksInPrintDetail.setBookSummary(bookSummary);
            booksInPrintDetail.setClassifyCode(classifyCode);
            booksInPrintDetail.setIsbn(isbn);
            booksInPrintDetail.setPicUrl(picUrl);
            booksInPrintDetail.setPrice(price);
            booksInPrintDetail.setPubName(pubName);
            booksInPrintDetail.setPubTime(pubTime);
            booksInPrintDetail.setBookContents(bookContents);
            booksInPrintDetail.setEbook(ebook);
            booksInPrintDetail.setContentId(contentid);
            return booksInPrintDetail;
        }

        @Override
        public BooksInPrintDetail[] newArray(int size) {
            // Math.max turns a negative size into an empty array instead of throwing; for example,
            // a size of -1 gives length 0.
            return new BooksInPrintDetail[Math.max(size, 0)];
        }
    };
}
