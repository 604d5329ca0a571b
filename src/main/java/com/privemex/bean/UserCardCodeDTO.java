/*
 * A row type for card records, mapped by the xUtils annotations to the table UserCardCodeDTO with
 * one column per field under the same name. It implements Serializable, so an instance can be
 * written to a stream or passed where a Serializable value is required, as long as its String and
 * int fields are its only state. The accessors only get or set single fields, with no checks or
 * conversion.
 */
package com.privemex.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UserCardCodeDTO")
public class UserCardCodeDTO implements Serializable{
    /**
     * Marked with isId as the table's key column; being a primitive int it reads 0 on an object
     * that has not been loaded or assigned one.
     */
    @Column(name = "id",isId = true)
    private  int id;
    @Column(name = "authorizationCode")
    private  String authorizationCode;
    @Column(name = "cardCode")
    private  String cardCode;
    @Column(name = "cardPsw")
    private  String cardPsw;
    /**
     * An int, so an unset status reads as 0 and cannot be told apart from a stored 0.
     */
    @Column(name = "codeStatus")
    private  int codeStatus;
    @Column(name = "dept")
    private  String dept;
    @Column(name = "gid")
    private  String gid;
    @Column(name = "mark")
    private  String mark;
    /**
     * Stored as a String even though its name suggests a count, so numeric comparison needs
     * parsing by the caller, and a null or non-numeric value must be handled there.
     */
    @Column(name = "maxCopy")
    private  String maxCopy;
    @Column(name = "name")
    private  String name;
    @Column(name = "orgGid")
    private  String orgGid;
    @Column(name = "passportGid")
    private  String passportGid;
    @Column(name = "readerType")
    private  String readerType;
    /**
     * Kept as text, so sorting or comparing by this value works on the string form, not on a
     * parsed time.
     */
    @Column(name = "submitTime")
    private  String submitTime;
    @Column(name = "userGid")
    private  String userGid;
    @Column(name = "userType")
    private  String userType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    /**
     * Stores the value as given, including null or an empty string, with no format check.
     */
    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardPsw() {
        return cardPsw;
    }

    public void setCardPsw(String cardPsw) {
        this.cardPsw = cardPsw;
    }

    public int getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(int codeStatus) {
        // Any int is accepted; no range is enforced here, so callers define which codes are valid.
        this.codeStatus = codeStatus;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMaxCopy() {
        return maxCopy;
    }

    public void setMaxCopy(String maxCopy) {
        this.maxCopy = maxCopy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getReaderType() {
        return readerType;
    }

    public void setReaderType(String readerType) {
        this.readerType = readerType;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getUserGid() {
        return userGid;
    }

    public void setUserGid(String userGid) {
        this.userGid = userGid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
