/*
 * xUtils database mapping for the SearchHistory table: each field is bound to the column its
 * @Column names.
 */
package com.privemex.main.recommend.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One search text a reader entered, kept per passport in the local search history table.
 */
@Table(name = "SearchHistory")
public class SearchHistory {
    /**
     * The id column. It has only a getter, so its value comes from the database row and is never
     * set by app code.
     */
    @Column(name = "_id", isId = true)
    private int _id;
    @Column(name = "passportGid")
    private String passportGid;
    @Column(name = "searchContent")
    private String searchContent;
    /**
     * Set only through its setter and never read back here; its values are not checked.
     */
    @Column(name = "flag")
    private String flag;

    public int get_id() {
        return _id;
    }

    public void setPassportGid(String passportGid) {
        this.passportGid = passportGid;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
