package com.privemex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A custom type defined by one library, as the service sends it and as the local table stores it.
 */
@Table(name = "OrgCustomTypeDTO")
public class OrgCustomTypeDTO {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "orgGid")
    private String orgGid;

    public void setOrgGid(String orgGid) {
        this.orgGid = orgGid;
    }
}
