/*
 * A serializable bean holding one lecture notice, filled by JSON binding when a page of notices is
 * parsed into a list of this class. The static paging fields are shared by every instance and
 * every caller, not per object. After each successful page query they hold the next page to
 * request and the page size. reset() puts them back to their defaults before a listing starts
 * over.
 */
package com.privemex.main.lectures.dto;

import java.io.Serializable;
import java.util.Date;

public class LectureNoticeDTO implements Serializable{

	/**
	 * Static, so Java serialization of an instance never carries these values. After a successful
	 * query this holds the server's returned page plus one, so it names the next page to fetch.
	 */
	public static int currentPage = 1;
	public static int pageSize = 10;
	public static int totalPage = 0;

	private String gid;
	
	private String lectureNoticeName;
	
	private Date lectureStartDate;
	
	private Date lectureEndDate;
	
	private String speaker;
	
	private String lectureAddr;
	
	private String lectureSummary;
	
	/**
	 * The getter and setter spell the bean property recommenDindex, and JSON binding matches on
	 * that property name. Renaming the pair changes which key is read.
	 */
	private Integer recommenDindex;
	
	private String lectureNote;
	
	private Integer isEffective;
	
	private Integer reservationNum;
	
	private String orgGid;
	
	
	/**
	 * Restores page 1, size 10 and total 0 for all callers at once. A listing that skips this call
	 * resumes from whatever page the last query left behind.
	 */
	public static void reset() {
		currentPage = 1;
		pageSize = 10;
		totalPage = 0;
	}
	
	private  String lecturePic;

	public  String getLecturePic() {
		return lecturePic;
	}

	public  void setLecturePic(String lecturePic) {
		this.lecturePic = lecturePic;
	}
	
	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getLectureNoticeName() {
		return lectureNoticeName;
	}

	public void setLectureNoticeName(String lectureNoticeName) {
		this.lectureNoticeName = lectureNoticeName;
	}

	public Date getLectureStartDate() {
		return lectureStartDate;
	}

	public void setLectureStartDate(Date lectureStartDate) {
		this.lectureStartDate = lectureStartDate;
	}

	public Date getLectureEndDate() {
		return lectureEndDate;
	}

	public void setLectureEndDate(Date lectureEndDate) {
		this.lectureEndDate = lectureEndDate;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getLectureAddr() {
		return lectureAddr;
	}

	public void setLectureAddr(String lectureAddr) {
		this.lectureAddr = lectureAddr;
	}

	public String getLectureSummary() {
		return lectureSummary;
	}

	public void setLectureSummary(String lectureSummary) {
		this.lectureSummary = lectureSummary;
	}

	public Integer getRecommenDindex() {
		return recommenDindex;
	}

	public void setRecommenDindex(Integer recommenDindex) {
		this.recommenDindex = recommenDindex;
	}

	public String getLectureNote() {
		return lectureNote;
	}

	public void setLectureNote(String lectureNote) {
		this.lectureNote = lectureNote;
	}

	public Integer getIsEffective() {
		return isEffective;
	}

	public void setIsEffective(Integer isEffective) {
		this.isEffective = isEffective;
	}

	public Integer getReservationNum() {
		return reservationNum;
	}

	public void setReservationNum(Integer reservationNum) {
		this.reservationNum = reservationNum;
	}

	public String getOrgGid() {
		return orgGid;
	}

	public void setOrgGid(String orgGid) {
		this.orgGid = orgGid;
	}
	
}
