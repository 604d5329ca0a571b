/*
 * Plain data holder for one recommended book list, with a getter and setter for each field and no
 * checks or logic. Values are stored exactly as they are set.
 */
package com.privemex.main.recommend.bean;

public class RecommendBookList {

	/**
	 * Kept as an unparsed String, so any date handling belongs to the code that reads it.
	 */
	private String createDate;
	private String creator;
	private String gid;
	private String listName;
	/**
	 * An int, so it reads 0 until setListType is called; the String fields read null until they
	 * are set.
	 */
	private int listType;
	private String listUrl;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}
}
