/*
 * Stores PassportInfoDetailBO records through the shared xUtils DbManager and reads them by gid or
 * by passportGid. A single save reuses the id of the row with the same gid, so it updates that
 * row. A list save uses replace without that lookup. updatePhoto changes only the headerPic
 * column.
 */
package com.privemex.datebase;

import android.content.Context;

import com.privemex.bean.PassportInfoDetailBO;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class PassportDetailDbManager  extends SuperDbManager{


    public PassportDetailDbManager(Context context) {
        super(context);
    }

    public void saveOrUpdate(PassportInfoDetailBO pT) {
        try {

            // Copying the stored id makes saveOrUpdate update the existing gid's row instead of
            // inserting a second one.
            PassportInfoDetailBO pDetialDto = getByGid(pT.getGid());
            if(pDetialDto != null){
                pT.setId(pDetialDto.getId());
            }
            db.saveOrUpdate(pT);

        } catch(DbException e) {
            e.printStackTrace();
        }
    }


    public void saveOrUpdate(List<PassportInfoDetailBO> pT) {
        try {
            db.replace(pT);

        } catch(DbException e) {
            e.printStackTrace();
        }
    }

    public PassportInfoDetailBO getByGid(String gid){

        PassportInfoDetailBO orgDto = null;
        try {
            orgDto = db.selector(PassportInfoDetailBO.class).where("gid","=",gid).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return orgDto;
    }


    public PassportInfoDetailBO getByPassPortGid(String pGid){

        PassportInfoDetailBO orgDto = null;
        try {
            // Returns the first row with this passportGid, or null when none exists or on error.
            orgDto = db.selector(PassportInfoDetailBO.class).where("passportGid","=",pGid).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return orgDto;
    }


    public void updatePhoto(String pic,String passportGid){
        try {
            // Sets headerPic on every row with this passportGid in one statement. Nothing is
            // created if no row matches.
            db.update(PassportInfoDetailBO.class, WhereBuilder.b("passportGid", "=", passportGid), new KeyValue("headerPic",pic));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }



}
