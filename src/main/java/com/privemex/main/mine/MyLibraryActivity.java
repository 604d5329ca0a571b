/*
 * Lists the library the user belongs to, taken from stored preferences, and lets the user switch
 * to another one. Tapping the row goes straight to the library chooser when no one is logged in.
 * Otherwise it first asks for confirmation through a dialog whose confirm button does the same
 * thing. Switching clears the stored preferences, closes this screen and opens the chooser with
 * argument 2.
 */
package com.privemex.main.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.bean.OrgInfoDTO;
import com.privemex.main.laucher.LibChooseActivity;
import com.privemex.utils.SPUtils;
import com.privemex.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description : 我的图书馆界面
 */
@ContentView(R.layout.activity_mylib_list)
public class MyLibraryActivity extends BaseActivity {
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    @ViewInject(R.id.myliblist)
    private ListView myliblist;


    private NormalDialog dialog;

    private List<OrgInfoDTO> orgInfoDTOs;

    private OrgInfoDTO currentDTO;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();
    }
    @Event(R.id.iv_comm_top_back)
    private void backClick(View v) {
        finish();
    }


    private void initView(){
        tvTitle.setText(R.string.mine_library);
        dialog=new NormalDialog(this);
        // The first listener is the cancel action and only closes the dialog; the second confirms
        // the switch.
        dialog.init("切换图书馆", "您是否要退出当前登录，去往别的图书馆?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing preferences also removes the stored passport id, so confirming logs the
                // user out before the chooser opens.
                SPUtils.clear();
                finish();
                LibChooseActivity.intentStart(MyLibraryActivity.this,2);
                dialog.dismiss();
            }
        });

        // The list always has exactly one row, built from the stored libName and orgGid; missing
        // values become empty strings.
        orgInfoDTOs=new ArrayList<>();
        OrgInfoDTO orgInfoDTO=new OrgInfoDTO();
        orgInfoDTO.setOrgName((String)SPUtils.get("libName",""));
        orgInfoDTO.setGid((String)SPUtils.get("orgGid",""));
        orgInfoDTOs.add(orgInfoDTO);
        myliblist.setAdapter(new CommonAdapter<OrgInfoDTO>(getApplicationContext(),R.layout.item_mylibrary_list,orgInfoDTOs){
            @Override
            public void convert(ViewHolder holder, OrgInfoDTO orgInfoDTOs) {
                holder.setText(R.id.libname,orgInfoDTOs.getOrgName());

            }
        });

        myliblist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String passportGid=(String)SPUtils.get("passportGid","");
                // An empty passport id means nobody is logged in, so there is no session to
                // confirm leaving and the switch happens at once.
                if("".equals(passportGid)) {//未登录情况
                    SPUtils.clear();
                    finish();
                    LibChooseActivity.intentStart(MyLibraryActivity.this, 2);
                }
                else//已登录情况
                {
                    dialog.show();
                }


            }
        });

    }



    public static void intentStart(Context context){
        Intent intent=new Intent(context,MyLibraryActivity.class);
        context.startActivity(intent);
    }
}
