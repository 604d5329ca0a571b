/*
 * Fills a ViewPager with one image page per ImgWall entry, starting at a chosen index.
 * startActivity packs the list and index into the intent under "images" and "position". startEntry
 * builds an ImageBrowsePresenter over this view and calls loadImage. getDataIntent and
 * getMyContext hand the presenter this activity's intent and context, and setImageBrowse builds
 * the pager and the index label from the list it is given.
 */
package com.privemex.main.imgwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.ImgWall;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Full-screen pager over the photo wall's pictures, opened at the tapped one, with "n/total";
 * tapping a picture closes it.
 */
@ContentView(R.layout.activity_image_browse)
public class ImageBrowseActivity extends BaseActivity implements ImageBrowseView {

    @ViewInject(R.id.vp_image_browse)
    private ViewPager vpImages;
    @ViewInject(R.id.tv_image_browse_index)
    private TextView tvIndex;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // The pager stays empty until setImageBrowse is called with the list and the start index.
        new ImageBrowsePresenter(this).loadImage();
    }

    /**
     * position is 0-based; the page count is always urlList.size().
     */
    @Override
    public void setImageBrowse(final List<ImgWall> urlList, int position) {
        vpImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView, and destroyItem removes it, so a page that
                // leaves the pager's kept range is rebuilt when it comes back.
                ImageView imageView = new ImageView(ImageBrowseActivity.this);
                // The full URL is the fixed host string followed directly by getImgUrl(), so that
                // value must begin with a path, e.g. "/a.jpg".
                Picasso.with(ImageBrowseActivity.this)
                        .load("http://www.imgwall-host.example" + urlList.get(position).getImgUrl())
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view itself is returned as the page's key, which is what lets
                // isViewFromObject compare with ==.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // false jumps without animation. The listener is added only afterwards, so it does not
        // fire for this start page.
        vpImages.setCurrentItem(position, false);
        vpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvIndex.setText((position + 1) + "/" + urlList.size());
            }
        });
        // Covers the start page that the listener missed; e.g. position 2 in a list of 5 shows
        // "3/5".
        tvIndex.setText((position + 1) + "/" + urlList.size());
    }

    @Override
    public Intent getDataIntent() {
        return getIntent();
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    /**
     * The list is copied into an ArrayList so it can go in the intent as a Serializable extra,
     * which means each ImgWall must be serializable.
     */
    public static void startActivity(Activity activity, List<ImgWall> imgWalls, int position) {
        Intent intent = new Intent(activity, ImageBrowseActivity.class);
        intent.putExtra("images", new ArrayList<ImgWall>(imgWalls));
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}
