/*
 * Shows the image-wall entries for the organisation id stored in shared preferences, page by page,
 * in a three-column staggered grid. startEntry builds the list and adapter, then calls netUri,
 * which builds the page request on a background thread and passes handler to QueryImgWallByOrgGid.
 * handler then appends each page delivered with what 1 to the adapter. Paging counters are read
 * from static fields of LectureNoticeDTO, which onDestroy resets. Pushing past the footer waits
 * one second before asking for more, and tapping an item opens the browse screen on the adapter's
 * data.
 */
package com.privemex.main.imgwall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.BaseApp;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.recyclerview.CommonAdapter;
import com.privemex.base.baseAdapter.recyclerview.OnItemClickListener;
import com.privemex.bean.ImgWall;
import com.privemex.http.imp.QueryImgWallByOrgGid;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.recycleview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_imgwall)
public class ImgWallActivity extends BaseActivity{
    @ViewInject(R.id.tv_comm_top_title) private TextView tv_comm_top_title;
    @ViewInject(R.id.loading) private LinearLayout loading;
    @ViewInject(R.id.error) private LinearLayout error;
    @ViewInject(R.id.tv) private TextView tvLoading;

    private PullLoadMoreRecyclerView recyclerView;
    private CommonAdapter commonAdapter;
    /**
     * Passed to the adapter at construction. handler later overwrites this field with each
     * delivered page, so the item click reads the adapter's data instead.
     */
    private List<ImgWall> imgWalls;
    private String orgGid;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.imgwall);
        // Falls back to an empty string when no organisation was saved, and the request is still
        // sent with it.
        orgGid = (String) SPUtils.get("orgGid","");
        imgWalls = new ArrayList<>();
        // initDate builds commonAdapter, so running it first ensures the adapter exists before
        // handler can receive a response.
        initDate();
        netUri();
    }

    private void initDate() {
        tv_comm_top_title.setText("校园风采");
        loading.setBackgroundColor(Color.WHITE);
        tvLoading.setText(R.string.loading);
        // Three columns, which matches the one-third-of-screen width used by
        // CropSquareTransformation.
        recyclerView.setStaggeredGridLayout(3);
        // If footer setup throws, the exception is only logged and the rest of the setup still
        // runs.
        try{
            // Only the load-more gesture at the bottom is enabled, so the empty onRefresh is never
            // needed.
            recyclerView.setPullRefreshEnable(false);
            recyclerView.setPushRefreshEnable(true);
            recyclerView.setFooterViewText("加载中...");
            recyclerView.setFooterViewTextColor(R.color.colorTransBlack);
        }catch (Exception e){
            e.printStackTrace();
        }
        // With a spacing of 0, every offset that getItemOffsets sets is zero.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(0);
        recyclerView.addItemDecoration(spacesItemDecoration);

        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Waits 1000 ms before asking for the next page. The footer is cleared as soon as
                // netUri has started its thread, not when the page arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImgWallActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                netUri();
                                recyclerView.setPullLoadMoreCompleted();
                            }
                        });
                    }
                }, 1000);
            }
        });
        commonAdapter = new CommonAdapter<ImgWall>(getApplicationContext(), R.layout.item_imgwall, imgWalls) {
            @Override
            public void convert(ViewHolder holder, ImgWall imgWall) {
                // Appends the entry's relative image path to a fixed host prefix. RGB_565 stores
                // two bytes per pixel instead of the four used by ARGB_8888.
                Picasso.with(getApplicationContext())
                        .load("http://www.imgwall-host.example"+imgWall.getImgUrl())
                        .transform(new CropSquareTransformation((ImageView) holder.getView(R.id.masonry_item_img)))
                        .config(Bitmap.Config.RGB_565)
                        .into((ImageView) holder.getView(R.id.masonry_item_img));

                holder.setText(R.id.masonry_item_title,imgWall.getImgTitle());
            }
        };
        commonAdapter.setOnItemClickListener(new OnItemClickListener<ImgWall>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ImgWall o, int position) {
                // Passes the adapter's whole list, so the browse screen can page through every
                // loaded item, starting at the tapped one.
                ImageBrowseActivity.startActivity(ImgWallActivity.this, commonAdapter.getmDatas(), position);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ImgWall o, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    private void netUri() {
        // The request is built off the main thread, and the result comes back only through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("orgGid",orgGid);
                map.put("checkStaus","2");
                map.put("currentPage", LectureNoticeDTO.currentPage);
                map.put("pageSize",LectureNoticeDTO.pageSize);
                // currentPage is the next page to ask for. Stops once it is past totalPage, but page
                // 1 is always requested. For example, totalPage 3 still requests page 3 and stops at
                // currentPage 4, while currentPage 1 with totalPage 0 still sends the request.
                if (LectureNoticeDTO.totalPage <LectureNoticeDTO.currentPage&&LectureNoticeDTO.currentPage!=1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("已加载完毕");
                        }
                    });
                    // Skips the request entirely once every page has been loaded.
                    return;
                }else{
                    // handler was created on the main thread when the activity was built, so its
                    // reply is handled there even though the request starts on this thread.
                    new QueryImgWallByOrgGid().addCommnet(getApplicationContext(), map, handler);
                }
            }
        }).start();

    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled. For any other code the list is left as it is, but the
            // loading view is still hidden below.
            switch (msg.what){
                case 1:
                    imgWalls = (List<ImgWall>) msg.obj;
                    // An empty page hides the whole grid and shows the error view, even when
                    // earlier pages were already shown.
                    if(imgWalls.size()>0){
                        commonAdapter.addNewItems(imgWalls);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            loading.setVisibility(View.GONE);
        }
    };

    /**
     * Gives each item the same spacing on its left, right and bottom, and also on its top only at
     * adapter position 0.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;
                if (parent.getChildAdapterPosition(view) == 0)
                     outRect.top = space;

        }
    }

    /**
     * Scales the bitmap rather than cropping it. The width comes from the screen and the height
     * from the target ImageView's current width.
     */
    private class CropSquareTransformation implements Transformation {
        public ImageView imageView;

        public CropSquareTransformation(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // Read when the bitmap is transformed, so a view that has not been laid out yet gives
            // 0.
            final int targetWidth = imageView.getWidth();
            int mWidth = BaseApp.screenWidth/3;

            // With a 1080-pixel screen, mWidth is 360, so a source 300 pixels wide or less is
            // returned unchanged.
            if(source.getWidth()==0||source.getHeight()==0||source.getWidth()<=mWidth){
                return source;         //如果图片小于设置的宽度，则返回原图
            }else {
                double aspectRatio = (double) source.getWidth() / (double) source.getHeight();
                // Example: a 1200x800 source gives a ratio of 1.5, and a view width of 360 gives a
                // height of 240, so the result is 360x240. A view width of 0 makes the height 0,
                // and the source is returned unchanged.
                int targetHeight = (int) (targetWidth / aspectRatio);
                if (targetHeight != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, mWidth, targetHeight, false);
                    // Picasso's Transformation contract requires recycling the source when a
                    // different bitmap is returned.
                    if (result != source) {
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }
        }

        @Override
        public String key() {
            // Returns a constant key, so Picasso's cache sees every instance as the same
            // transformation, whatever the view's width.
            return "transformation desiredWidth";
        }
    }
    /**
     * Starts this screen from any context, passing no extras.
     */
    public static void intentStart(Context context){
        context.startActivity(new Intent(context,ImgWallActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Calls LectureNoticeDTO.reset on the static paging state that netUri reads, before the
        // activity is torn down.
        LectureNoticeDTO.reset();
        super.onDestroy();
    }

    /**
     * xUtils binds this method to the top-bar back button.
     */
    @Event(R.id.iv_comm_top_back)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_comm_top_back:
                finish();
                break;
        }
    }

}
