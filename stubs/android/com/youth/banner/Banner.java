package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Banner library 1.4 (only 2.x, another API, is served): a slideshow of images in
 * a ViewPager, moving on by itself every delay, with a row of dots showing the current slide.
 */
public class Banner extends FrameLayout {

    private static final int INDICATOR_LEFT = 5;
    private static final int INDICATOR_RIGHT = 7;

    private final ViewPager myPager;
    private final TextView myIndicator;
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final List<Object> myImages = new ArrayList<>();
    private ImageLoader myImageLoader;
    private OnBannerListener myListener;
    private boolean myAutoPlay = true;
    private int myDelayTime = 2000;

    /**
     * Playing goes on while the user touches the slides, whereas the Banner library 1.4 stops on a
     * touch and starts again when it is released.
     */
    private final Runnable myPlay = new Runnable() {
        @Override
        public void run() {
            if (myImages.size() > 1) {
                // Wraps from the last slide back to the first with a plain setCurrentItem, whereas
                // the library 1.4 pads its pager with extra pages so the loop runs on without
                // jumping back.
                myPager.setCurrentItem((myPager.getCurrentItem() + 1) % myImages.size());
            }
            myHandler.postDelayed(this, myDelayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        myPager = new ViewPager(context);
        addView(myPager);
        myIndicator = new TextView(context);
        myIndicator.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(myIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        myPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setImages(List<?> images) {
        myImages.clear();
        myImages.addAll(images);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        myImageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            myPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            // Throws on a transformer that cannot be built with no arguments, whereas the library
            // 1.4 only logs the failure.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        myAutoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        myDelayTime = delayTime;
        return this;
    }

    /** 5: left, 6: centre, 7: right. */
    public Banner setIndicatorGravity(int type) {
        myIndicator.setGravity(type == INDICATOR_LEFT ? Gravity.LEFT : type == INDICATOR_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        myListener = listener;
        return this;
    }

    /** Shows the images from the first and starts playing. */
    public Banner start() {
        myPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return myImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = myImageLoader.createImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                myImageLoader.displayImage(getContext(), myImages.get(position), view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myListener != null) {
                            myListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showIndicator(0);
        myHandler.removeCallbacks(myPlay);
        if (myAutoPlay) {
            myHandler.postDelayed(myPlay, myDelayTime);
        }
        return this;
    }

    public Banner update(List<?> images) {
        return setImages(images).start();
    }

    private void showIndicator(int position) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < myImages.size(); i++) {
            // The dots are text characters, whereas the library 1.4 draws its indicator with image
            // views.
            dots.append(i == position ? '●' : '○');
        }
        myIndicator.setText(dots);
    }
}
