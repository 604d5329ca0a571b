/*
 * Stores and reads AreasDTO rows through the shared xUtils DbManager. Any DbException is printed
 * and swallowed, so callers never see an exception.
 */
package com.privemex.datebase;

import android.content.Context;

import com.privemex.bean.AreasDTO;

import java.util.List;

import org.xutils.ex.DbException;

public class AreaDbManager  extends SuperDbManager{


    public AreaDbManager(Context context) {
        super(context);
    }

    public void saveOrUpdate(AreasDTO aTs) {
        try {

                db.saveOrUpdate(aTs);

        } catch(DbException e) {
            e.printStackTrace();
        }
    }

    public List<AreasDTO> getAreaList(){
        List<AreasDTO> areasDTOList = null;
        try {
            areasDTOList = db.findAll(AreasDTO.class);

        } catch (DbException e) {
            e.printStackTrace();
        }
        // Stays null if findAll threw a DbException.
        return areasDTOList;
    }
}
