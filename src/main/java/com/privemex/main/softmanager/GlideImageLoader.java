package com.privemex.main.softmanager;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * The home banner's image loader: shows a slide given as a drawable resource id (the placeholders)
 * or as an image URL (the hot book lists), through Picasso.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            Picasso.with(context).load((Integer) path).into(imageView);
        } else {
            Picasso.with(context).load((String) path).into(imageView);
        }
    }
}
