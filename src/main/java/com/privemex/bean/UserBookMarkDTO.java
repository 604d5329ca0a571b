/*
 * A row type for bookmark records, mapped by the xUtils annotations to the table UserBookMarkDTO
 * with one column per field under the same name. The library reads and writes instances through
 * these mappings, and the accessors only get or set single fields.
 */
package com.privemex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UserBookMarkDTO")
public class UserBookMarkDTO {
    /**
     * The isId flag makes this the table's key column; it is a primitive int, so an unsaved object
     * reads 0.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "gid")
    private String gid;
    @Column(name = "passportGid")
    private String passportGid;
    @Column(name = "bibGid")
    private String bibGid;
    /**
     * A boxed Float, so it may be null when never set or loaded as null; unboxing it straight into
     * a float would then throw a NullPointerException.
     */
    @Column(name = "readRate")
    private Float readRate;
    @Column(name = "pageName")
    private String pageName;
    @Column(name = "pageContent")
    private String pageContent;
    /**
     * Held as a String, so any ordering of bookmarks by this value is text order unless the caller
     * parses it.
     */
    @Column(name = "pageTime")
    private String pageTime;

    public String getPageTime() {
        return pageTime;
    }

    public void setPageTime(String pageTime) {
        this.pageTime = pageTime;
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

    public Float getReadRate() {
        return readRate;
    }

    public void setReadRate(Float readRate) {
        this.readRate = readRate;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
