/*
 * Adapts a list of items to a ListView or GridView using one row layout. getView reuses a recycled
 * row's holder or inflates a new row, then calls convert with the item at that position. A null
 * list counts as empty.
 */
package com.privemex.base.baseAdapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privemex.base.baseAdapter.ViewHolder;

import java.util.List;

/**
 * A list adapter of one row layout; subclasses fill each row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    /**
     * This swaps the list without calling notifyDataSetChanged, so the caller must call it for the
     * view to refresh.
     */
    public void setmDatas(List<T> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null check here, unlike getCount; the list only calls this for positions
        // below getCount.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);
}
