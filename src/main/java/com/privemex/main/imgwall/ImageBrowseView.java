/*
 * Lets a presenter get the launch intent and a context, and show an image list from a start index.
 */
package com.privemex.main.imgwall;

import android.content.Context;
import android.content.Intent;

import com.privemex.bean.ImgWall;

import java.util.List;

public interface ImageBrowseView {

    void setImageBrowse(List<ImgWall> urlList, int position);
    Intent getDataIntent();
    Context getMyContext();

}
