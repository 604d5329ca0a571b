/*
 * Shows a paged list of lecture notices for the organisation id stored under "orgGid", fetching
 * pages on worker threads and drawing them on the main thread. startEntry creates the list, init
 * wires the adapter and scrolling, and then the first page is requested. requestData hands each
 * query to QueryLectureNoticeByGid together with handler, which receives what 1 with a notice list
 * or what 2 with failure text. The paging position lives in static fields on LectureNoticeDTO,
 * which outlive any one instance and are reset in onDestroy. Tapping a row opens
 * LecturesInfoActivity with that notice.
 */
package com.privemex.main.lectures.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xlhratingbar_lib.XLHRatingBar;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.recyclerview.CommonAdapter;
import com.privemex.base.baseAdapter.recyclerview.OnItemClickListener;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.main.lectures.net.QueryLectureNoticeByGid;
import com.privemex.main.lectures.view.MyDecoration;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.recycleview.PullLoadMoreRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lectures_main)
public class LecturesActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;

    @ViewInject(R.id.loading)
    private LinearLayout loading;
    @ViewInject(R.id.error)
    private LinearLayout error;

    @ViewInject(R.id.tv_error_text1)
    private TextView tv_error_text1;
    @ViewInject(R.id.tv_error_text2)
    private TextView tv_error_text2;


    @ViewInject(R.id.lecture_list)
    private PullLoadMoreRecyclerView listView;

    @ViewInject(R.id.tv)
    private TextView tvLoading;
    /**
     * Stays empty until startEntry reads it from SPUtils; every query made by requestData sends
     * this value.
     */
    private String orgid = "";
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
    private CommonAdapter commonAdapter;
    private List<LectureNoticeDTO> lectureNoticeDTOList;

    private QueryLectureNoticeByGid queryLectureNoticeByGid;

    private void init() {
        tv_comm_top_title.setText("讲座公告");
        loading.setBackgroundColor(Color.WHITE);
        tvLoading.setText(R.string.loading);

        // The adapter is built over lectureNoticeDTOList, so startEntry must create that list
        // before it calls init. Each row shows the title, a picture, a date line and a rating.
        commonAdapter = new CommonAdapter<LectureNoticeDTO>(LecturesActivity.this, R.layout.item_lectures_list_main, lectureNoticeDTOList) {
            @Override
            public void convert(ViewHolder holder, LectureNoticeDTO lectureNoticeDTO) {
                holder.setText(R.id.tv_title, lectureNoticeDTO.getLectureNoticeName());
                String endtime = simpleTimeFormat.format(lectureNoticeDTO.getLectureEndDate());
                String starttime = simpleTimeFormat.format(lectureNoticeDTO.getLectureStartDate());

                //将对应的图片显示出来
                Picasso.with(LecturesActivity.this).load("http://www.library.example" + lectureNoticeDTO.getLecturePic()).error(R.mipmap.lectures_img_xs).into((ImageView) holder.getView(R.id.imageView));

                // The date line is the start day in yyyy-MM-dd, three spaces, then the start and
                // end times in HH:mm:ss joined by "--".
                holder.setText(R.id.tv_date, simpleDateFormat.format(lectureNoticeDTO.getLectureStartDate()) + "   " + starttime + "--" + endtime);

                XLHRatingBar ratingBarView = (XLHRatingBar) holder.getView(R.id.ratingBar);
                // Five stars in total, with the notice's recommend index deciding how many are
                // filled.
                ratingBarView.setCountNum(5);
                ratingBarView.setCountSelected(lectureNoticeDTO.getRecommenDindex());


            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        // If any of this setup throws, the trace is printed and the adapter is still attached
        // below, so the list runs with whatever settings took effect.
        try {
            listView.setLinearLayout();
            //关闭下拉刷新
            listView.setPullRefreshEnable(false);
            //开启上拉刷新
            listView.setPushRefreshEnable(true);
            listView.setFooterViewTextColor(R.color.colorTransBlack);
            listView.setFooterViewText("加载中...");
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setAdapter(commonAdapter);

        listView.addItemDecoration(new MyDecoration(this, 1, 0));

        // Only pushing up loads more; onRefresh is empty because pull-down refresh is switched off
        // above.
        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
            }

            //上拉刷新
            @Override
            public void onLoadMore() {
                // The next page is requested one second after the gesture. The footer is marked
                // complete as soon as requestData starts its thread, not when the page arrives,
                // because the page comes later through handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                                listView.setPullLoadMoreCompleted();
                            }
                        });
                    }
                }, 1000);
            }
        });
        commonAdapter.setOnItemClickListener(new OnItemClickListener<LectureNoticeDTO>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, LectureNoticeDTO lectureNoticeDTO, int position) {
                startInfoActivity(lectureNoticeDTO);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, LectureNoticeDTO o, int position) {

                // Returning false leaves long presses unconsumed.
                return false;
            }
        });


    }


    /**
     * Created as a field on the main thread, so replies posted from worker threads are handled
     * where views may be changed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loading.setVisibility(View.GONE);
                    List<LectureNoticeDTO> lectureNoticeDTOs = (List<LectureNoticeDTO>) msg.obj;
                    // An empty page hides the list and shows the error panel with a "no lecture
                    // notices yet" message.
                    if (lectureNoticeDTOs.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        commonAdapter.addNewItems(lectureNoticeDTOs);
                    } else {
                        listView.setVisibility(View.GONE);
                        tv_error_text1.setText("该图书馆暂无讲座公告信息");
                        tv_error_text2.setText("敬请期待");

                        error.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // On failure the error texts are filled and loading is hidden without making
                    // the error panel visible; the failure text in msg.obj is shown as a toast.
                    tv_error_text1.setText("该图书馆暂无讲座公告信息");
                    tv_error_text2.setText("敬请期待");
                    loading.setVisibility(View.GONE);
                    T.showShort(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        //获得orgGid
        orgid = (String) SPUtils.get("orgGid", "");
        queryLectureNoticeByGid = new QueryLectureNoticeByGid();

        // The list must exist before init builds the adapter on it, and init must run before
        // requestData so commonAdapter is ready when the first reply reaches handler.
        lectureNoticeDTOList = new ArrayList<>();
        init();
        requestData();


    }


    /**
     * Passes the whole notice as a Serializable under "lectureNoticeDTO", the key
     * LecturesInfoActivity reads back.
     */
    private void startInfoActivity(LectureNoticeDTO lectureNoticeDTO) {
        Bundle b = new Bundle();
        b.putSerializable("lectureNoticeDTO", lectureNoticeDTO);
        IntentJumpUtils.nextActivity(LecturesInfoActivity.class, this, b);
    }


    /**
     * Each call starts a new thread, so the static paging fields are read off the main thread and
     * the done toast has to be posted back with runOnUiThread.
     */
    private void requestData() {
        Thread  tr = new Thread(new Runnable() {
            @Override
            public void run() {
                // currentPage is the next page to ask for. Stops once it is past the total, except on
                // page 1, which is always requested. With totalPage 3, page 3 is still queried and
                // currentPage 4 shows the done toast.
                if ((LectureNoticeDTO.totalPage < LectureNoticeDTO.currentPage) && (LectureNoticeDTO.currentPage != 1)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("已加载完毕");
                        }
                    });
                } else {
                    // handler is passed along so the result comes back as a message handled above.
                    queryLectureNoticeByGid.addCommnet(orgid, LectureNoticeDTO.currentPage, LectureNoticeDTO.pageSize, handler);
                }

            }
        });
        tr.start();

    }

    @Override
    protected void onDestroy() {
        // currentPage and totalPage are static and outlive this instance, so reset is called here
        // to keep the next opening of this screen from inheriting them.
        LectureNoticeDTO.reset();
        super.onDestroy();
    }

    /**
     * Only the back arrow is bound, and it closes the screen.
     */
    @Event({R.id.iv_comm_top_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
            default:
                break;
        }
    }
}
