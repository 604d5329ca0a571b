/*
 * Shows one lost-and-found entry taken from the QueryLAFBean passed as the "result" extra. setData
 * fills the avatar, title, name, phone, date, description and optional picture, with images loaded
 * by Picasso from server-relative paths. seLocation splits the stored address into a coordinate
 * pair and a label; when both parse, setMap adds a marker on the Baidu MapView and zooms to it,
 * and tapping the map opens MapDetailActivity. The activity lifecycle calls are forwarded to the
 * MapView.
 */
package com.privemex.main.lostandfound;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.lostandfound.bean.QueryLAFBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_detail_laf)
public class DetailLAFActivity extends BaseActivity {
    @ViewInject(R.id.tv_detail_laf_date)
    private TextView tvDate;
    @ViewInject(R.id.tv_detail_laf_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_detail_laf_username)
    private TextView tvUserName;
    @ViewInject(R.id.riv_detail_laf_user)
    private RoundedImageView rivUser;
    @ViewInject(R.id.mv_detail_laf_location)
    private MapView mvLocation;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_detail_laf_introduce)
    private TextView tvIntroduce;
    @ViewInject(R.id.tv_detail_laf_location)
    private TextView tvLocation;
    @ViewInject(R.id.iv_detail_laf_introduce)
    private ImageView ivIntroduce;
    private QueryLAFBean detailLAFBean;
    /**
     * One pattern both parses and re-formats the update time, so only its leading year-month-day
     * part is shown; parse reads the prefix and ignores any text after it.
     */
    private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
    public static final int UPDATE=1;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        // The bean comes from the "result" extra that intentStart puts in the intent.
        detailLAFBean = (QueryLAFBean) getIntent().getSerializableExtra("result");
        setData();

    }

    private void setData() {
        // The default avatar is shown while loading and if loading fails.
        Picasso.with(this).load("http://www.app-server.example" + detailLAFBean.getHeaderPic()).error(R.mipmap.touxiang_moren).
                placeholder(R.mipmap.touxiang_moren).into(rivUser);
        // Title, name, phone and date are set only when updateTime parses; on ParseException those
        // four views stay unset while the rest of setData still runs.
        try {
            Date date = sd.parse(detailLAFBean.getUpdateTime());
            tvTitle.setText(detailLAFBean.getDescribe());
            tvUserName.setText(detailLAFBean.getNickName());
            tvPhone.setText("电话:"+detailLAFBean.getTel());
            tvDate.setText("日期:"+sd.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        seLocation();
        tvIntroduce.setText(detailLAFBean.getDescribe());
        // The item picture is loaded only for a non-null, non-empty path.
        if (detailLAFBean.getPicUrl() != null && !detailLAFBean.getPicUrl().equals("")) {
            Picasso.with(this).load("http://www.app-server.example" + detailLAFBean.getPicUrl()).into(ivIntroduce);
        }

    }

    private void seLocation() {
        // Expects "lng,lat|label"; the pipe is escaped because split takes a regex. Example:
        // "116.4,39.9|Hall" shows "Hall" and places a marker at longitude 116.4, latitude 39.9;
        // any other part count shows neither.
        String[] split = detailLAFBean.getAddress().split("\\|");
        if (split.length == 2) {
            tvLocation.setText("地址:"+split[1]);
            String[] split1 = split[0].split(",");
            if (split1.length == 2) {
                double longtitude = Double.parseDouble(split1[0]);
                double latitude = Double.parseDouble(split1[1]);
                setMap(longtitude, latitude);
            }
        }
    }

    /**
     * LatLng takes latitude first, the reverse of the address order; the map animates to the
     * marker at zoom level 13.
     */
    private void setMap(double longtitude, double latitude) {
        BaiduMap map = mvLocation.getMap();
        map.setMyLocationEnabled(true);
        LatLng point = new LatLng(latitude, longtitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        map.addOverlay(option);
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, 13);
        //改变地图状态
        map.animateMapStatus(mMapStatusUpdate);
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map opens the larger map at the same coordinates; POI taps return
                // false and are left unhandled.
                MapDetailActivity.intentStart(DetailLAFActivity.this,longtitude,latitude);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    @Event(value = {R.id.iv_comm_top_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
        }
    }

    /**
     * Puts the bean under "result", the key initView reads.
     */
    public static void intentStart(Context context, QueryLAFBean queryLAFBean) {
        Intent intent = new Intent(context, DetailLAFActivity.class);
        intent.putExtra("result", queryLAFBean);
        context.startActivity(intent);
    }

    /**
     * MapView needs these lifecycle calls forwarded; the null checks skip them if the view was
     * never injected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mvLocation!=null){
            mvLocation.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mvLocation!=null){
            mvLocation.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvLocation!=null){
            mvLocation.onDestroy();
        }
    }
}
