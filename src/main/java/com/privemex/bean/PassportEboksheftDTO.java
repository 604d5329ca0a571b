/*
 * Maps a shelf entry to a table row and links it to its EbookLocation row through this entry's
 * local id, not its gid. getEbookLocation selects the first EbookLocation whose ebookGid equals
 * id, and setEbookLocation stamps id onto the given location and then saves it. Both pass
 * DbException on to the caller. Since the link is the local id, the entry's id must already be set
 * before a location is attached; on a fresh object id is 0, and the location would be stored under
 * 0.
 */
package com.privemex.bean;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * One e-book on a reader's shelf, as the service sends it and as the local shelf table stores it.
 */
@Table(name = "PassportEboksheftDTO")
public class PassportEboksheftDTO {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "gid")
    private String gid;
    @Column(name = "passportGid")
    private String passportGid;
    @Column(name = "bibGid")
    private String bibGid;
    @Column(name = "readRate")
    private float readRate;
    @Column(name = "bookSorce")
    private String bookSorce;
    @Column(name = "bibName")
    private String bibName;
    @Column(name = "author")
    private String author;
    @Column(name = "picUrl")
    private String picUrl;
    @Column(name = "ebookUrl")
    private String ebookUrl;
    @Column(name = "downloadUrl")
    private String downloadUrl;
    @Column(name = "createDate")
    private Date createDate;

    public EbookLocation getEbookLocation(DbManager db) throws DbException {
        // findFirst returns null when no location row matches, so callers must handle a book that
        // has no location row yet.
        return db.selector(EbookLocation.class).where("ebookGid", "=", id).findFirst();
    }

    public void setEbookLocation(DbManager db, EbookLocation ebookLocation) throws DbException {
        // This overwrites any ebookGid already in the location. saveOrUpdate decides between
        // insert and update by the location's own id, so to update, pass the object returned by
        // getEbookLocation. A newly created object adds another row, and getEbookLocation still
        // returns only the first match.
        ebookLocation.setEbookGid(id);
        db.saveOrUpdate(ebookLocation);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPassportGid() {
        return passportGid;
    }

    public void setPassportGid(String passportGid) {
        this.passportGid = passportGid;
    }

    public String getBibGid() {
        return bibGid;
    }

    public void setBibGid(String bibGid) {
        this.bibGid = bibGid;
    }

    public void setReadRate(float readRate) {
        this.readRate = readRate;
    }

    public void setBookSorce(String bookSorce) {
        this.bookSorce = bookSorce;
    }

    public String getBibName() {
        return bibName;
    }

    public void setBibName(String bibName) {
        this.bibName = bibName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setEbookUrl(String ebookUrl) {
        this.ebookUrl = ebookUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
