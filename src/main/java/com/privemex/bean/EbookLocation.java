/*
 * Each row ties one shelf book to a local file path and download state.
 * PassportEboksheftDTO.setEbookLocation writes ebookGid, and getEbookLocation reads the row back
 * by it.
 */
package com.privemex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Local file and download state of one shelf book; ebookGid holds the PassportEboksheftDTO id.
 */
@Table(name = "EbookLocation")
public class EbookLocation {
    @Column(name = "id", isId = true)
    private int id;
    /**
     * This field has no getter; in the code here it is written only through
     * PassportEboksheftDTO.setEbookLocation.
     */
    @Column(name = "ebookGid")
    private int ebookGid;
    @Column(name = "ebookLocation")
    private String ebookLocation;
    /**
     * downloadProgress and downloadStatus are plain ints with no range check, and both read 0 on a
     * new object.
     */
    @Column(name = "downloadProgress")
    private int downloadProgress;
    @Column(name = "downloadStatus")
    private int downloadStatus;

    public void setEbookGid(int ebookGid) {
        this.ebookGid = ebookGid;
    }

    public String getEbookLocation() {
        return ebookLocation;
    }

    public void setEbookLocation(String ebookLocation) {
        this.ebookLocation = ebookLocation;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
