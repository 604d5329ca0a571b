/*
 * Wraps one row view and caches its child views by id, so each id is normally searched for only
 * once. The constructor stores the holder in the row's tag, and that is how get finds it again
 * when a ListView hands back a recycled row. The RecyclerView adapter creates holders through the
 * constructor directly. The set* helpers return the holder so calls can be chained.
 */
package com.privemex.base.baseAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row's views, found once and kept; serves list adapters and RecyclerView adapters alike.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * The cache is keyed by view id. An id that is not found stores null, so it is searched for
     * again on each call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    /**
     * This is written by get and by the RecyclerView adapter's bind: it is the position of the
     * item last bound to this row.
     */
    public int mPosition;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        // get later casts this tag back to ViewHolder, so if other code replaces the row's tag,
        // that cast fails.
        mConvertView.setTag(this);
    }

    /**
     * The holder of a list row: a new one for a new row, else the one the recycled row holds.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // Passing attachToRoot false lets the list attach the row itself while the row still gets
        // parent's layout params.
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
