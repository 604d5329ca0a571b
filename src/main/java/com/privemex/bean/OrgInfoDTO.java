/*
 * Maps one library to a row of the OrgInfoDTO table. id is the table's key column, while gid is an
 * ordinary column that is separate from it.
 */
package com.privemex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A library (organisation), as the service sends it and as the local table caches it by area (province).
 */
@Table(name = "OrgInfoDTO")
public class OrgInfoDTO {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "gid")
    private String gid;
    @Column(name = "orgName")
    private String orgName;
    @Column(name = "orgLogo")
    private String orgLogo;
    /**
     * province has a setter but no getter. It is still saved as a column, so it can only be read
     * back through a database query.
     */
    @Column(name = "province")
    private String province;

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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
