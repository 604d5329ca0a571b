/*
 * Bundles one user's profile for a combined view: the base passport record, the extra details the
 * user entered, and a list of organizations. Each part is set and read on its own, with no link
 * enforced between them.
 */
package com.privemex.bean.dataview;

import com.privemex.bean.OrgInfoDTO;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.PassportInfoDetailBO;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes the three referenced objects, so each must itself be
 * serializable for that to succeed.
 */
public class UserInfoJoinDetailView implements Serializable {
    // 用户信息
    PassportInfoDTO passportInfoDTO;
    // 用户自己填写的附加信息
    PassportInfoDetailBO passportInfoDetailBO;
    // 机构信息列表
    List<OrgInfoDTO> orgInfoDTOs;

    public PassportInfoDTO getPassportInfoDTO() {
        return passportInfoDTO;
    }

    public void setPassportInfoDTO(PassportInfoDTO passportInfoDTO) {
        this.passportInfoDTO = passportInfoDTO;
    }

    public PassportInfoDetailBO getPassportInfoDetailBO() {
        return passportInfoDetailBO;
    }

    public void setPassportInfoDetailBO(PassportInfoDetailBO passportInfoDetailBO) {
        this.passportInfoDetailBO = passportInfoDetailBO;
    }

    public List<OrgInfoDTO> getOrgInfoDTOs() {
        return orgInfoDTOs;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it, or to the list the getter
     * returns, show through this view.
     */
    public void setOrgInfoDTOs(List<OrgInfoDTO> orgInfoDTOs) {
        this.orgInfoDTOs = orgInfoDTOs;
    }
}
