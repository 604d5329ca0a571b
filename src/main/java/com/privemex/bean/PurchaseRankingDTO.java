/*
 * Holds one row of the purchase ranking as plain fields, with no table mapping.
 */
package com.privemex.bean;

/**
 * One library's row in the on-site purchase ranking, as the service sends it.
 */
public class PurchaseRankingDTO {
    /**
     * This is a primitive int, so an unset rank reads 0.
     */
    private int rankTop;
    private String orgName;
    /**
     * amount and sellNum are kept as text, so parse them before summing or sorting: as text, "10"
     * sorts before "9".
     */
    private String amount;
    private String sellNum;

    public int getRankTop() {
        return rankTop;
    }

    public void setRankTop(int rankTop) {
        this.rankTop = rankTop;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSellNum() {
        return sellNum;
    }

    public void setSellNum(String sellNum) {
        this.sellNum = sellNum;
    }
}
