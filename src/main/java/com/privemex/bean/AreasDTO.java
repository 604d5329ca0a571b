package com.privemex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An area that groups libraries, as the service sends it and as the local table caches it.
 */
@Table(name = "AreasDTO")
public class AreasDTO {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "gid")
    private String gid;
    @Column(name = "areaName")
    private String areaName;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
