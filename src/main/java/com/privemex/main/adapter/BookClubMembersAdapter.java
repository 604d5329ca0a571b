/*
 * Supplies a fixed number of member rows to a list view. Rows are inflated from
 * book_club_members_item and reused through a ViewHolder. The only per-bind change is whether the
 * iv_syhcy icon is shown, which follows syhcyIsShow. getItem returns null and getItemId returns 0
 * for every position, so callers cannot read row data back from the adapter.
 */
package com.privemex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.privemex.R;

public class BookClubMembersAdapter extends BaseAdapter {
    private Context mcontext;
    private boolean syhcyIsShow;// 书友会创建者显示

    /**
     * Row count is fixed at construction, and no method changes it.
     */
    private int count;

    public BookClubMembersAdapter(Context context, boolean syhcyIsShow, int count) {
        this.mcontext = context;
        this.syhcyIsShow = syhcyIsShow;
        this.count = count;

    }

    public boolean isSyhcyIsShow() {
        return syhcyIsShow;
    }

    /**
     * Does not call notifyDataSetChanged; visible rows change only when the caller triggers a
     * rebind.
     */
    public void setSyhcyIsShow(boolean syhcyIsShow) {
        this.syhcyIsShow = syhcyIsShow;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(
                    R.layout.book_club_members_item, null);

            mViewHolder = new ViewHolder();
            // The head image and name views are cached but never filled in getView, so they keep
            // whatever the layout defines.
            mViewHolder.rivMembersHead = (RoundedImageView) convertView
                    .findViewById(R.id.riv_members_head);
            mViewHolder.ivSyhcy = (ImageView) convertView
                    .findViewById(R.id.iv_syhcy);
            mViewHolder.tvMembersName = (TextView) convertView
                    .findViewById(R.id.tv_members_name);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }

        // Visibility is set on every bind. When syhcyIsShow is false, the icon is hidden so
        // recycled views do not keep an earlier state.
        if (syhcyIsShow){
            mViewHolder.ivSyhcy.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivSyhcy.setVisibility(View.GONE);
        }

        return convertView;
    }

    private final class ViewHolder {
        RoundedImageView rivMembersHead;
        ImageView ivSyhcy;
        TextView tvMembersName;
    }
}
