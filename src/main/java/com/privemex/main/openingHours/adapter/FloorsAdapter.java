/*
 * Supplies one TextView cell for each floor entry. Each cell is labelled with the floor number
 * converted by NumberToCN.numberToCN plus "楼", and the cell at the selected position is
 * highlighted. getCount recalculates a shared cell width from the screen width every time it is
 * called, and getView applies that stored width, so getCount must run before cells are bound.
 * setSelectPosition only stores the index, so the owning list has to be refreshed before the
 * highlight moves.
 */
package com.privemex.main.openingHours.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.main.openingHours.bean.ReadingRoomDetail;
import com.privemex.utils.NumberToCN;

import java.util.List;

/**
 * @info : 楼层的adapter
 */
public class FloorsAdapter extends BaseAdapter {

    private Context context;
    private List<ReadingRoomDetail> floors;
    /**
     * Cell width in pixels, written by getCount and read by getView; it stays 0 until getCount has
     * seen a non-empty list.
     */
    private int floorWidth;
    /**
     * Defaults to 0, so the first floor is highlighted until setSelectPosition is called.
     */
    private int selectPosition;

    public FloorsAdapter(Context context, List<ReadingRoomDetail> floors) {
        this.context = context;
        this.floors = floors;
    }

    @Override
    public int getCount() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // At most five cells share the screen width. With 1080 px and 8 floors each cell is 216 px
        // and the strip scrolls; with 3 floors each is 360 px and fills the width.
        if (floors.size() > 5) {
            floorWidth = (screenWidth / 5);
        } else if (floors.size() > 0) {
            floorWidth = (screenWidth / floors.size());
        }

        return floors.size();
    }

    @Override
    public Object getItem(int position) {
        return floors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Runs only when there is no recycled view; the holder stored as the tag lets reused
            // views skip findViewById.
            convertView = View.inflate(context, R.layout.item_opening_hours_floor, null);
            holder.tvFloor = (TextView) convertView.findViewById(R.id.tv_floor);
            convertView.setTag(holder);
        }

        holder.tvFloor.setWidth(floorWidth);
        holder.tvFloor.setText(NumberToCN.numberToCN(floors.get(position).getFloor()) + "楼");
        if (position == selectPosition) {
            holder.tvFloor.setTextColor(0xffffffff);
            holder.tvFloor.setBackgroundResource(R.color.floors_select_color);
        } else {
            // Clearing the background resource removes a highlight that a recycled view may still
            // carry from a selected position.
            holder.tvFloor.setTextColor(context.getResources().getColor(R.color.c999999));
            holder.tvFloor.setBackgroundResource(0);
        }

        return convertView;
    }


    class ViewHolder {
        TextView tvFloor;
    }


    /**
     * 设置点击的位置
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
