/*
 * Plain holder for one ranking row: a user name, a department string and a lend count, set through
 * setters.
 */
package com.privemex.main.rankinglist.bean;

/**
 * One reader's row in the borrowing ranking, as the service sends it.
 */
public class ScholarRankBean {
    private String userName;
    private String depatment;
    /**
     * An int, so it reads back as 0 when it is never set.
     */
    private int lendNum;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDepatment() {
        return depatment;
    }

    public void setDepatment(String depatment) {
        this.depatment = depatment;
    }

    public int getLendNum() {
        return lendNum;
    }

    public void setLendNum(int lendNum) {
        this.lendNum = lendNum;
    }
}
