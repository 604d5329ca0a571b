/*
 * Saves and reads OrgInfoDTO rows through the shared xUtils DbManager. A single save first finds
 * the existing row with the same gid and copies its id, so saving again updates that row rather
 * than adding another. Reads go by gid or by province.
 */
package com.privemex.datebase;

import android.content.Context;

import com.privemex.bean.OrgInfoDTO;

import java.util.List;

import org.xutils.ex.DbException;

public class OrgDbManager  extends SuperDbManager{


    public OrgDbManager(Context context) {
        super(context);
    }

    public void saveOrUpdate(OrgInfoDTO aTs) {
        try {
            OrgInfoDTO orgDto = getByOrgInfoGid(aTs.getGid());
            if(orgDto != null){
                aTs.setId(orgDto.getId());
            }
            db.saveOrUpdate(aTs);

        } catch(DbException e) {
            e.printStackTrace();
        }
    }


    public void saveOrUpdate(List<OrgInfoDTO> aTs) {
        try {
            // The list form uses replace and skips the gid-to-id lookup that the single-object
            // save does.
            db.replace(aTs);

        } catch(DbException e) {
            e.printStackTrace();
        }
    }

    public OrgInfoDTO getByOrgInfoGid(String gid){

        OrgInfoDTO orgDto = null;
        try {
            orgDto = db.selector(OrgInfoDTO.class).where("gid","=",gid).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return orgDto;
    }


    public List<OrgInfoDTO> getOrgList(String provinoe){
        List<OrgInfoDTO> areasDTOList = null;
        try {
            // Filters on the province column; returns null on error.
            areasDTOList = db.selector(OrgInfoDTO.class).where("province","=",provinoe).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return areasDTOList;
    }
}
