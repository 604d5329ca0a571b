/*
 * Reads the image list and starting index from the view's launch intent and hands both back to the
 * view for display. saveImage then starts a Picasso load of the image at that stored index, using
 * the view's context. loadImage must run first, because imgWalls and position are only set there.
 */
package com.privemex.main.imgwall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.privemex.bean.ImgWall;

import java.util.List;

public class ImageBrowsePresenter {

    private ImageBrowseView imageBrowseView;
    private List<ImgWall> imgWalls;
    private int position;
    // 允许保存的图片格式
    private String[] imageTypes = new String[]{".jpg", ".png", ".jpeg","webp"};

    public ImageBrowsePresenter(ImageBrowseView imageBrowseView) {
        this.imageBrowseView = imageBrowseView;
    }

    /**
     * 加载图片链接
     */
    public void loadImage() {
        Intent intent = imageBrowseView.getDataIntent();
        // The cast is unchecked, so the "images" extra must hold a serialized List of ImgWall.
        imgWalls = (List<ImgWall>) intent.getSerializableExtra("images");
        // Defaults to index 0 when the intent carries no "position" extra.
        position = intent.getIntExtra("position", 0);
        imageBrowseView.setImageBrowse(imgWalls, position);
    }

    public void saveImage() {

        String imageUrl = getPositionImage();

        // 用PicassoLoader，获取到bitmap
        Picasso.with(imageBrowseView.getMyContext()).load(imageUrl).into(
            new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                }
                @Override
                public void onBitmapFailed(Drawable drawable) {
                }
                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            });
    }

    /**
     * Indexes with the stored position, so that position must lie within imgWalls' bounds.
     */
    private String getPositionImage() {
        return imgWalls.get(position).getImgUrl();
    }
}
