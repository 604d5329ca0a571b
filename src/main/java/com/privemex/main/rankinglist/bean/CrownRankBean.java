/*
 * Holds one row of the book ranking, which RankFragment parses with fastjson's parseArray,
 * matching JSON keys to these properties by name and skipping keys that have no matching property.
 * Because it implements Serializable, an instance can be put into a Bundle or Intent as a
 * Serializable extra.
 */
package com.privemex.main.rankinglist.bean;

import java.io.Serializable;

public class CrownRankBean implements Serializable{

    /**
     * Both ranking (an int) and rankingStr are kept; RankFragment ranks rows by list position and
     * reads neither.
     */
    private String rankingStr;
    private String isbn;

    private String classifyName;

    private String pubName;
    private String pubTime;

    private String author;

    private String gid;
    private String bookName;


    private String picUrl;
    private int ranking;
    /**
     * lendNum and ranking are primitives, so a key missing from the JSON leaves them at 0 rather
     * than null.
     */
    private int lendNum;
    private String bookSummary;
    /**
     * Kept as text with its currency code; RankFragment's row binding swaps CNY for ￥ only at
     * display time.
     */
    private String unitPrice;

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookSummary() {
        return bookSummary;
    }

    public void setBookSummary(String bookSummary) {
        this.bookSummary = bookSummary;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getLendNum() {
        return lendNum;
    }

    public void setLendNum(int lendNum) {
        this.lendNum = lendNum;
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

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getRankingStr() {
        return rankingStr;
    }

    public void setRankingStr(String rankingStr) {
        this.rankingStr = rankingStr;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }
}
