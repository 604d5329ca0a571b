/*
 * Holds one nearby library as plain fields, with no table mapping.
 */
package com.privemex.bean;

/**
 * A library near the reader, with its distance in kilometres, as the service sends it.
 */
public class LibSimpleInfoDTO {
    private String gid;
    private String name;
    private String logoImgUrl;
    /**
     * This is a boxed Double, so it stays null when not sent, and unboxing it in arithmetic then
     * throws NullPointerException.
     */
    private Double distance;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoImgUrl() {
        return logoImgUrl;
    }

    public void setLogoImgUrl(String logoImgUrl) {
        this.logoImgUrl = logoImgUrl;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
}
