/*
 * Shows one lecture notice passed in through the intent and lets a logged-in user reserve a seat
 * or cancel a reservation. Each network call runs a new AddLectureReservation on its own thread
 * with an action type, and the replies come back to handler, which updates isOrdered and the
 * button label. Whenever a passportGid is stored, onResume asks whether a reservation already
 * exists, so isOrdered and the label follow the server instead of keeping their defaults.
 */
package com.privemex.main.lectures.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.main.lectures.net.AddLectureReservation;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;

import java.text.SimpleDateFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lectures_info)
public class LecturesInfoActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;

    @ViewInject(R.id.btn_order)
    private Button btn_order;

    /**
     * Read from SPUtils in init and again on each onResume; an empty string means no user is
     * stored.
     */
    private String passportGid;


    @ViewInject(R.id.tv_title_info)
    private TextView tv_title;
    @ViewInject(R.id.tv_author)
    private TextView tv_author;
    @ViewInject(R.id.info_ratingBar)
    private XLHRatingBar ratingBar;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    @ViewInject(R.id.tv_common)
    private TextView tv_common;
    private LectureNoticeDTO lectureNoticeDTO;

    /**
     * Stays false until a reply with status 1 says otherwise; the order button uses it to choose
     * between adding and deleting a reservation.
     */
    private boolean isOrdered = false;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * msg.what is the ordinal of an AddLectureReservation.URLTYPE value, and msg.obj is JSON text,
     * or the error callback's plain text, which is shown as a toast.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject obj;
            // Text that does not parse as a JSON object, such as error text, leaves obj null and
            // is shown as a toast instead.
            try {
                obj = JSONObject.parseObject(msg.obj.toString());
            } catch (Exception e) {
                obj = null;
            }
            if (obj == null) {
                T.showShort(msg.obj.toString());
                return;
            }
            // For add and delete, isOrdered and the button label change only when the reply's
            // status is 1.
            if (AddLectureReservation.URLTYPE.ADD_LECTURE_RESERVATION.ordinal() == msg.what) {//添加讲座
                // The label is passed before the status check, but cancleLecture applies it only
                // when status is 1.
                cancleLecture(obj, "取消预约");
                if (Integer.valueOf(1).equals(obj.get("status"))) {
                    isOrdered = true;
                    T.showShort("预约成功");
                } else {
                    showMsg(obj);
                }
            } else if (AddLectureReservation.URLTYPE.DELETELEC_TURE_RESERVATION.ordinal() == msg.what) {//删除讲座
                cancleLecture(obj, "我要预约");
                if (Integer.valueOf(1).equals(obj.get("status"))) {
                    isOrdered = false;
                    T.showShort("取消预约成功");
                } else {
                    showMsg(obj);
                }
            } else if (AddLectureReservation.URLTYPE.QUERY_ISLECT_URERE_SERVATION.ordinal() == msg.what) {//查询是否有預約

                // A failed query shows returnMsg and leaves both isOrdered and the label as they
                // were.
                if (!Integer.valueOf(1).equals(obj.get("status"))) {
                    showMsg(obj);
                    return;
                }
                // result tells whether this user already holds a reservation for the lecture.
                boolean flag = (Boolean) (obj.get("result"));
                if (flag) {
                    isOrdered = true;
                    cancleLecture(obj, "取消预约");
                } else {
                    isOrdered = false;
                    cancleLecture(obj, "我要预约");
                }
            }
        }
    };

    /**
     * Sets the button text only when status equals 1; status is cast to Integer and unboxed for
     * that comparison.
     */
    private void cancleLecture(JSONObject obj, String str) {
        Integer status = (Integer) (obj.get("status"));
        if (status == 1) {
            btn_order.setText(str);
        }
    }

    private void showMsg(JSONObject obj) {
        Integer integer = (Integer) (obj.get("status"));
        String msg = (String) (obj.get("returnMsg"));
        T.showShort(msg);
    }


    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        init();
    }

    private void init() {

        // The extras carry the notice that LecturesActivity stored under "lectureNoticeDTO"; with
        // no notice, the views keep their layout contents.
        Bundle b = LecturesInfoActivity.this.getIntent().getExtras();
        //获得passportGid
        passportGid = (String) SPUtils.get("passportGid", "");
        lectureNoticeDTO = (LectureNoticeDTO) b.getSerializable("lectureNoticeDTO");
        if (null != lectureNoticeDTO) {

            tv_comm_top_title.setText("讲座详情");

            String endtime = simpleTimeFormat.format(lectureNoticeDTO.getLectureEndDate());
            String starttime = simpleTimeFormat.format(lectureNoticeDTO.getLectureStartDate());

            tv_title.setText(lectureNoticeDTO.getLectureNoticeName());
            ratingBar.setCountNum(5);
            ratingBar.setCountSelected(lectureNoticeDTO.getRecommenDindex());
            tv_author.setText(lectureNoticeDTO.getSpeaker());
            tv_address.setText(lectureNoticeDTO.getLectureAddr());
            // Uses the same date line format as the list row: yyyy-MM-dd, then the start and end
            // times in HH:mm:ss joined by "--".
            tv_date.setText(simpleDateFormat.format(lectureNoticeDTO.getLectureStartDate()) + "  " + starttime + "--" + endtime);

            // The summary is indented with leading full-width spaces.
            tv_common.setText("　　　　" + lectureNoticeDTO.getLectureSummary());

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        passportGid = (String) SPUtils.get("passportGid", "");
        // passportGid is re-read on each resume so that a value stored while this screen was
        // hidden is used; the reservation query is sent only when it is not empty.
        if (!"".equals(passportGid)) {
            requestNet(AddLectureReservation.URLTYPE.QUERY_ISLECT_URERE_SERVATION.ordinal());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Event({R.id.iv_comm_top_back, R.id.btn_order})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.btn_order:
                // Taps act only when UserLoginActivity.isLogined allows it. isOrdered then picks
                // the action, so a tap made before the query reply arrives always tries to add.
                if (UserLoginActivity.isLogined(this, false)) {
                    if (!isOrdered) {
                        //预约
                        requestNet(AddLectureReservation.URLTYPE.ADD_LECTURE_RESERVATION.ordinal());
                    } else {
                        //取消预约
                        requestNet(AddLectureReservation.URLTYPE.DELETELEC_TURE_RESERVATION.ordinal());
                    }
                }
                break;
            default:
                break;
        }
    }

    // 网络请求
    private void requestNet(int type) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                AddLectureReservation addLibrary = new AddLectureReservation();
                // passportGid and lectureNoticeDTO are read when the thread runs, so init must
                // have set a notice. The type chosen by the caller tells handler which kind of
                // reply it is getting.
                addLibrary.addCommnet(passportGid, lectureNoticeDTO.getGid(), handler, type);
            }
        }).start();
    }
}
