/*
 * Holds one user's detail record as a row of its own table, tied to an account only through
 * passportGid. passportGid has a setter but no getter, so outside code can set the link but not
 * read it back from the object. The class is Serializable without an explicit serialVersionUID, so
 * adding or removing a field changes the computed one, and copies serialized before that change
 * then fail to deserialize.
 */
package com.privemex.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Details a user filled in about themself, as the service sends them and as the local table stores them.
 */
@Table(name = "PassportInfoDetailBO")
public class PassportInfoDetailBO implements Serializable {
    /**
     * This is the local row key, separate from gid. Setting it to a stored row's id makes
     * saveOrUpdate overwrite that row instead of inserting a new one.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "gid")
    private String gid;
    @Column(name = "passportGid")
    private String passportGid;
    @Column(name = "realName")
    private String realName;
    @Column(name = "schoolName")
    private String schoolName;
    /**
     * headerPic is kept as the text received; the class does not check its form.
     */
    @Column(name = "headerPic")
    private String headerPic;
    @Column(name = "department")
    private String department;
    @Column(name = "email")
    private String email;
    /**
     * phone and email are plain strings with no format check, and either may be null when not
     * sent.
     */
    @Column(name = "phone")
    private String phone;
    /**
     * sex is free text, not a fixed set of values.
     */
    @Column(name = "sex")
    private String sex;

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

    public void setPassportGid(String passportGid) {
        this.passportGid = passportGid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
