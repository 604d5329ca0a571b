package org.geometerplus.android.fbreader.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of the reader's contents, bookmark and note lists: the app's ViewHolder, kept in the
 * row's tag, that also knows whether the row is slid open.
 */
public class ViewHolder extends com.privemex.base.baseAdapter.ViewHolder {
    /**
     * Whether the row is slid open on its delete button (SlideListView).
     */
    public boolean isShowing;

    private ViewHolder(View convertView) {
        super(convertView);
    }

    /**
     * The holder of a new row of the layout, or the one the recycled row holds.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }
}
