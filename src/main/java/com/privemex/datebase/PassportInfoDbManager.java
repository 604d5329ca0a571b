/*
 * Keeps PassportInfoDTO user records and UserCardCodeDTO entries in the shared xUtils database. A
 * user save first looks up the row with the same gid and copies its id, so saving a fresh object
 * for a known user updates that row. Card codes are upserted as given and read back by
 * passportGid.
 */
package com.privemex.datebase;

import android.content.Context;

import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.UserCardCodeDTO;

import org.xutils.ex.DbException;

public class PassportInfoDbManager  extends SuperDbManager{


    public PassportInfoDbManager(Context context) {
        super(context);
    }

    public void saveOrUpdate(PassportInfoDTO pT) {
        try {

            // The lookup is by gid, so the stored id is copied onto pT and the upsert targets the
            // existing row.
            PassportInfoDTO orgDto = getByPassPortGid(pT.getGid());
            if (orgDto != null) {
                pT.setId(orgDto.getId());
            }
            db.saveOrUpdate(pT);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public PassportInfoDTO getByPassPortGid(String pGid) {

        PassportInfoDTO orgDto = null;
        try {
            orgDto = db.selector(PassportInfoDTO.class).where("gid", "=", pGid).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return orgDto;
    }


    public PassportInfoDTO getUserInfo(String gid) {
        PassportInfoDTO orgDto = null;
        try {
            // Runs the same gid query as getByPassPortGid.
            orgDto = db.selector(PassportInfoDTO.class).where("gid", "=", gid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return orgDto;
    }


    public void saveUserCardCodeDTO(UserCardCodeDTO userCardCodeDTO) {
        try {
            // Upserts by the object's own id only; unlike saveOrUpdate above, no lookup fills in
            // an existing id.
            db.saveOrUpdate(userCardCodeDTO);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public UserCardCodeDTO getUserCardCodeDTO(String passportGid) {
        UserCardCodeDTO userCardCodeDTO = null;
        try {
            userCardCodeDTO = db.selector(UserCardCodeDTO.class).where("passportGid", "=", passportGid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userCardCodeDTO;
    }
}
