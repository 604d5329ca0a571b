/*
 * Maps the account to a table row and keeps one UserCardCodeDTO row per account, linked by this
 * account's gid rather than its local id. getUserCardCodeDTO selects the first card row whose
 * passportGid equals gid. If the query throws DbException, it prints the error and returns null,
 * so null means either no row or a failed query. setUserCardCodeDTO reuses the stored row's id so
 * that saveOrUpdate overwrites that row instead of adding a second one.
 */
package com.privemex.bean;

import java.io.Serializable;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * The logged-in user's account, as the service sends it and as the local passport table stores it.
 */
@Table(name = "PassportInfoDTO")
public class PassportInfoDTO implements Serializable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "gid")
    private String gid;
    @Column(name = "passport")
    private String passport;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "userTel")
    private String userTel;
    @Column(name = "cardCode")
    private String cardCode;
    @Column(name = "updateFlag")
    private String updateFlag;
    @Column(name = "userTypeCode")
    private String userTypeCode;

    public UserCardCodeDTO getUserCardCodeDTO(DbManager db) {
        try {
            return db.selector(UserCardCodeDTO.class).where("passportGid", "=", gid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserCardCodeDTO(DbManager db, UserCardCodeDTO userCardCodeDTO) {
        // Example: a stored card row has id 5, the new object takes id 5, and the save updates
        // that row. With no stored row, the object keeps its own id and is inserted.
        UserCardCodeDTO stored = getUserCardCodeDTO(db);
        if (stored != null) {
            userCardCodeDTO.setId(stored.getId());
        }
        // gid must already be set, otherwise the row is linked under null and the next lookup by
        // gid will not find it.
        userCardCodeDTO.setPassportGid(gid);
        try {
            db.saveOrUpdate(userCardCodeDTO);
        } catch (DbException e) {
            // The failure is printed and swallowed, so the caller gets no sign that the save did
            // not happen.
            e.printStackTrace();
        }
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

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getUserTypeCode() {
        return userTypeCode;
    }

    public void setUserTypeCode(String userTypeCode) {
        this.userTypeCode = userTypeCode;
    }
}
