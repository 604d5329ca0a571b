/*
 * Shows one reading room handed over as a Parcelable under the "data" extra. It fills the name,
 * seat count, service form and collection texts. Each opening-hours row is written as start-end
 * only when its start value is non-empty; otherwise the row keeps its layout default. The
 * afternoon rows carry a summer or winter tag. The holiday row falls back to a rest-day label. The
 * cover image is loaded from a fixed host joined to the room's picture path.
 */
package com.privemex.main.openingHours.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.openingHours.bean.ReadingRoomDetail;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reading_room_details)
public class ReadingRoomDetailsActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTopTitle;
    @ViewInject(R.id.rv_reading_room_name)
    private TextView tvReadingRoomName;
    @ViewInject(R.id.iv_library_pic)
    private ImageView tvLibraryPic;
    @ViewInject(R.id.tv_room_seat)
    private TextView tvReadingRoomSeat;
    @ViewInject(R.id.tv_service_form)
    private TextView tvServiceForm;
    @ViewInject(R.id.tv_collection_content)
    private TextView tvCollectionContent;
    @ViewInject(R.id.tv_summer_am_time)
    private TextView tvSummerAmTime;
    @ViewInject(R.id.tv_summer_pm_time)
    private TextView tvSummerPmTime;
    @ViewInject(R.id.tv_winter_am_time)
    private TextView tvWinterAmTime;
    @ViewInject(R.id.tv_winter_pm_time)
    private TextView tvWinterPmTime;
    @ViewInject(R.id.tv_weekend_summer_am_time)
    private TextView tvWeekendSummerAmTime;
    @ViewInject(R.id.tv_weekend_summer_pm_time)
    private TextView tvWeekendSummerPmTime;
    @ViewInject(R.id.tv_weekend_winter_am_time)
    private TextView tvWeekendWinterAmTime;
    @ViewInject(R.id.tv_weekend_winter_pm_time)
    private TextView tvWeekendWinterPmTime;
    @ViewInject(R.id.tv_holiday_time)
    private TextView tvHolidayTime;
    @ViewInject(R.id.tv_open_time_note)
    private TextView tvOpenTimeNote;

    private ReadingRoomDetail detail;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initUI();
        initData();

    }

    private void initUI() {
        tvTopTitle.setText("阅览室详情");
    }
    private void initData() {
        // The extra is put by the room list screen under the same key; the screen expects it to be
        // present.
        detail = getIntent().getExtras().getParcelable("data");
        tvReadingRoomName.setText(detail.getReadingRoomName());
        // Concatenating with an empty string turns the seat value into a String, so setText shows
        // it as text.
        tvReadingRoomSeat.setText(""+detail.getReadingRoomSeat());
        tvServiceForm.setText(detail.getServiceForm());
        tvCollectionContent.setText(detail.getCollectionContent());
        // Only the start is checked; the end is appended as it is, giving for example
        // "08:00-11:30".
        if (!TextUtils.isEmpty(detail.getWorkdaySummerAmStart())){
            tvSummerAmTime.setText(detail.getWorkdaySummerAmStart()+"-"+detail.getWorkdaySummeramend());
        }
        if (!TextUtils.isEmpty(detail.getWorkdaySummerPmStart())) {
            tvSummerPmTime.setText(detail.getWorkdaySummerPmStart()+"-"+detail.getWorkdaySummerPmEnd()+"(夏季)");
        }

        if (!TextUtils.isEmpty(detail.getWorkdayWinterAmStart())) {
            tvWinterAmTime.setText(detail.getWorkdayWinterAmStart()+"-"+detail.getWorkdayWinterAmEnd());
        }
        if (!TextUtils.isEmpty(detail.getWorkdayWinterPmStart())) {
            tvWinterPmTime.setText(detail.getWorkdayWinterPmStart()+"-"+detail.getWorkdayWinterPmEnd()+"(冬季)");
        }


        if (!TextUtils.isEmpty(detail.getWeekendSummerAmStart())) {
            tvWeekendSummerAmTime.setText(detail.getWeekendSummerAmStart()+"-"+detail.getWeekendSummerAmEnd());
        }
        if (!TextUtils.isEmpty(detail.getWeekendSummerPmStart())) {
            tvWeekendSummerPmTime.setText(detail.getWeekendSummerPmStart()+"-"+detail.getWeekendSummerPmEnd()+"(夏季)");
        }

        if (!TextUtils.isEmpty(detail.getWeekendWinterAmStart())) {
            tvWeekendWinterAmTime.setText(detail.getWeekendWinterAmStart()+"-"+detail.getWeekendWinterAmEnd());
        }
        if (!TextUtils.isEmpty(detail.getWeekendWinterPmStart())) {
            tvWeekendWinterPmTime.setText(detail.getWeekendWinterPmStart()+"-"+detail.getWeekendWinterPmEnd()+"(冬季)");
        }
        // Unlike the other rows, an empty holiday start writes the rest-day text instead of
        // leaving the layout default.
        if (!TextUtils.isEmpty(detail.getHolidayOpenTimeStart())) {
            tvHolidayTime.setText(detail.getHolidayOpenTimeStart()+"-"+detail.getHolidayOpenTimeEnd());
        }else {
            tvHolidayTime.setText("休息");
        }

        tvOpenTimeNote.setText(detail.getOpenTimeNote());
        // File.separator is "/" on Android, so a picture path such as "a.jpg" becomes the host
        // followed by "/a.jpg".
        setCover("http://www.books-portal.example"+ File.separator+detail.getLibraryPic());
    }

    public void setCover(String url) {
        // Picasso scales the image to the two dimension resources, crops it to fill them, and
        // shows the fallback drawable if loading fails.
        Picasso.with(this).load(url).resizeDimen(R.dimen.reading_room_pic_width,R.dimen.reading_room_pic_height)
                .centerCrop().error(R.drawable.book_club_ico).into(tvLibraryPic);
    }

    @Event(value = R.id.bt_comm_top_back)
    private void backClick(View view){
        finish();
    }
}
