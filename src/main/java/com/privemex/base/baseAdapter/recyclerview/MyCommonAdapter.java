/*
 * Adds single-item removal to the RecyclerView CommonAdapter.
 */
package com.privemex.base.baseAdapter.recyclerview;

import android.content.Context;

import java.util.List;

/**
 * CommonAdapter that can also take one item away.
 */
public abstract class MyCommonAdapter<T> extends CommonAdapter<T> {

    public MyCommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Removes the first item equal to t by equals and notifies only that position, so the removal
     * animates. An item that is not present is ignored.
     */
    public void removeItem(T t) {
        int position = mDatas.indexOf(t);
        if (position >= 0) {
            mDatas.remove(position);
            notifyItemRemoved(position);
        }
    }
}
