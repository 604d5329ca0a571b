package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the Banner library's ImageLoader: makes a slide's view and shows its image in it. */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
