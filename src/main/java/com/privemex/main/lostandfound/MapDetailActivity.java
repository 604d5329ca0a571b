/*
 * Shows one location on a Baidu map with a marker, centred and zoomed. intentStart passes
 * longitude and latitude as extras. startEntry reads them back and draws the point, and the
 * lifecycle overrides forward resume, pause and destroy to the MapView.
 */
package com.privemex.main.lostandfound;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.privemex.R;
import com.privemex.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_map_detail)
public class MapDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    private double longitude;
    private double latitude;
    @ViewInject(R.id.mv_map_detail)
    private MapView mvLocation;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initIntentData();
        initView();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Missing extras default to 0, which puts the marker at latitude 0, longitude 0.
        longitude = intent.getDoubleExtra("longitude", 0);
        latitude = intent.getDoubleExtra("latitude", 0);
    }

    private void initView() {
        tvTitle.setText("地图");
        setMap(longitude, latitude);
    }

    /**
     * Callers pass longitude first; setMap builds its LatLng as latitude then longitude.
     */
    public static void intentStart(Context context, double longitude, double latitude) {
        Intent intent = new Intent(context, MapDetailActivity.class);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        context.startActivity(intent);
    }

    /**
     * 设置地图
     */
    private void setMap(double longitude, double latitude) {
        //获取地图控制器
        BaiduMap map = mvLocation.getMap();
        //显示自己位置
        map.setMyLocationEnabled(true);
        //中心点
        LatLng point = new LatLng(latitude, longitude);
        //设置覆盖物显示的图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        //覆盖物
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        //添加覆盖物
        map.addOverlay(option);
        //设置地图
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point, 13f);
        //移动到point点为中心点
        map.animateMapStatus(msu);
    }

    /**
     * The back arrow in the shared top bar closes the screen.
     */
    @Event(R.id.iv_comm_top_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
        }
    }

    /**
     * The MapView is told of resume, pause and destroy, as the Baidu SDK requires. The null check
     * covers a view that was never injected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mvLocation != null) {
            mvLocation.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mvLocation != null) {
            mvLocation.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvLocation != null) {
            mvLocation.onDestroy();
        }
    }
}
