package com.privemex.main.adapter;

import android.content.Context;

import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.bean.SoftBean;

import java.util.List;

/**
 * Adapter of an app-manager grid: one cell of the given layout per app entry (SoftBean).
 */
public abstract class GridAdapter extends CommonAdapter<SoftBean> {
    public GridAdapter(Context context, int layoutId, List<SoftBean> datas) {
        super(context, layoutId, datas);
    }
}
