/*
 * Adapts a list to a RecyclerView using one item layout. onCreateViewHolder inflates the layout,
 * can force its height to wrap_content, and attaches click and long-click listeners that look up
 * the item by the holder's current adapter position. onBindViewHolder records the position and
 * hands the item to convert. mDatas is the caller's own list, so changes made to it directly need
 * a notify call; addNewItems appends and refreshes everything.
 */
package com.privemex.base.baseAdapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privemex.base.baseAdapter.ViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter of one item layout; subclasses fill each item in convert, taps go to the
 * OnItemClickListener.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;
    private OnItemClickListener<T> mOnItemClickListener;
    /**
     * This is read only in onCreateViewHolder, so changing it affects only items created
     * afterwards, not ones already on screen.
     */
    private boolean autoHeigh = true;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    /**
     * true (the default): each item is as high as its content; false: as high as its layout says.
     */
    public void setAutoHeigh(boolean autoHeigh) {
        this.autoHeigh = autoHeigh;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        if (autoHeigh) {
            // This relies on the inflated view having layout params, which holds because inflate
            // was given parent.
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, not at creation, so the right item is
                    // found after inserts or removals. NO_POSITION means the item is no longer in
                    // the adapter's laid-out data, and the tap is then ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so it falls through to any
                // other handler.
                if (mOnItemClickListener == null) {
                    return false;
                }
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                return mOnItemClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is the bind-time position and can go stale after moves; the click handlers use
        // getAdapterPosition for that reason.
        holder.mPosition = position;
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolder holder, T t);

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * This needs a non-null list that allows addAll. The whole list is redrawn, not only the new
     * range.
     */
    public void addNewItems(List<T> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * This returns the live list, not a copy, so edits to it change what the adapter shows after
     * the next notify.
     */
    public List<T> getmDatas() {
        return mDatas;
    }
}
