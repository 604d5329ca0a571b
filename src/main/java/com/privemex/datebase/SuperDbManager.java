/*
 * Gives each subclass the xUtils DbManager held on the BaseApp application, so every manager
 * shares one handle.
 */
package com.privemex.datebase;

import android.content.Context;

import com.privemex.base.BaseApp;

import org.xutils.DbManager;

public abstract class SuperDbManager {
    public DbManager db;

    public SuperDbManager(Context context){
        db = ((BaseApp)context.getApplicationContext()).db;
    }

}
