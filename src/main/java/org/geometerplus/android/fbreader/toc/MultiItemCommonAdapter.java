package org.geometerplus.android.fbreader.toc;

import android.content.Context;

import java.util.List;

/**
 * A CommonAdapter whose row layout and view type come, item by item, from a MultiItemTypeSupport.
 */
public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {
    private final MultiItemTypeSupport<T> mSupport;

    public MultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> support) {
        super(context, 0, datas);
        mSupport = support;
    }

    /**
     * Shows the given rows.
     */
    public void setmDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    int getLayoutId(int position) {
        return mSupport.getLayoutId(position, getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return mSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mSupport.getItemViewType(position, getItem(position));
    }
}
