/*
 * Plain data holder for a recommendation record: the book's bibGid and isbn, an ebook value, and
 * the record, organisation and passport gids, with the recommendation date. Every field is a
 * string with a getter and setter, and nothing is validated.
 */
package com.privemex.main.booksInPrint.bean;

public class Recommend {
    private String bibGid;
    private String ebook;
    private String gid;
    private String isbn;
    private String orgGid;
    private String passportGid;
    /**
     * The date is kept as a string, so no parsing or format check happens here.
     */
    private String recommendDate;

    public String getBibGid() {
        return bibGid;
    }

    public void setBibGid(String bibGid) {
        this.bibGid = bibGid;
    }

    public String getEbook() {
        return ebook;
    }

    public void setEbook(String ebook) {
        this.ebook = ebook;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getOrgGid() {
        return orgGid;
    }

    public void setOrgGid(String orgGid) {
        this.orgGid = orgGid;
    }

    public String getPassportGid() {
        return passportGid;
    }

    public void setPassportGid(String passportGid) {
        this.passportGid = passportGid;
    }

    public String getRecommendDate() {
        return recommendDate;
    }

    public void setRecommendDate(String recommendDate) {
        this.recommendDate = recommendDate;
    }

}
