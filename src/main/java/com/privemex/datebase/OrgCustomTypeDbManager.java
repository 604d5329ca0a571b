/*
 * Upserts OrgCustomTypeDTO rows and lists the ones for a given orgGid through the shared xUtils
 * DbManager. Any DbException is printed and swallowed.
 */
package com.privemex.datebase;

import android.content.Context;

import com.privemex.bean.OrgCustomTypeDTO;

import java.util.List;

import org.xutils.ex.DbException;

public class OrgCustomTypeDbManager  extends SuperDbManager{


    public OrgCustomTypeDbManager(Context context) {
        super(context);
    }

    public void saveOrUpdate(OrgCustomTypeDTO oCs) {
        try {

            // Upserts by the entity's id column, with no lookup by any other field.
            db.saveOrUpdate(oCs);

        } catch(DbException e) {
            e.printStackTrace();
        }
    }

    public List<OrgCustomTypeDTO> getOrgList(String orgGid){
        List<OrgCustomTypeDTO> orgCustomTypeDTOList = null;
        try {
            // Returns every row whose orgGid matches, or null if the query throws.
            orgCustomTypeDTOList = db.selector(OrgCustomTypeDTO.class).where("orgGid","=",orgGid).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return orgCustomTypeDTOList;
    }
}
