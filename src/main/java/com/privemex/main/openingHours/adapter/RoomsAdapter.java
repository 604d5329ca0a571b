/*
 * Binds each reading-room entry to a row showing its name, its workday summer and winter morning
 * and afternoon hours, and whether it opens at weekends. A period is printed as "start-end" only
 * when its start value is non-empty, and afternoon rows add a season suffix. The weekend line is
 * chosen by weekenIsOpening, which looks only at the four weekend start fields. Rows are recycled
 * through a ViewHolder kept as the view's tag, so every branch sets its text view, including to an
 * empty string.
 */
package com.privemex.main.openingHours.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.main.openingHours.bean.ReadingRoomDetail;

import java.util.List;

public class RoomsAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show on the next
     * refresh.
     */
    private List<ReadingRoomDetail> rooms;
    private Context context;

    public RoomsAdapter(Context context, List<ReadingRoomDetail> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // A recycled row still shows the previous room's values until each field below is
            // overwritten.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_reading_room_details, null);
            holder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_room_name);
            holder.tvSummerAmTime = (TextView) convertView.findViewById(R.id.tv_summer_am_time);
            holder.tvSummerPmTime = (TextView) convertView.findViewById(R.id.tv_summer_pm_time);
            holder.tvWinterAmTime = (TextView) convertView.findViewById(R.id.tv_winter_am_time);
            holder.tvWinterPmTime = (TextView) convertView.findViewById(R.id.tv_winter_pm_time);
            holder.tvWeekendTime = (TextView) convertView.findViewById(R.id.tv_weekend_time);
            convertView.setTag(holder);
        }

        holder.tvRoomName.setText(rooms.get(position).getReadingRoomName());
        // Only the start value decides whether the period is shown; the end value is appended
        // without its own check.
        if (!TextUtils.isEmpty(rooms.get(position).getWorkdaySummerAmStart())) {
            holder.tvSummerAmTime.setText(rooms.get(position).getWorkdaySummerAmStart() + "-" + rooms.get(position).getWorkdaySummeramend());
        } else {
            // Setting an empty string is required, because otherwise a recycled row would keep
            // another room's hours.
            holder.tvSummerAmTime.setText("");
        }


        if (!TextUtils.isEmpty(rooms.get(position).getWorkdaySummerPmStart())) {
            // For example, start "14:00" and end "17:30" give "14:00-17:30(夏季)". Morning rows
            // carry no suffix.
            holder.tvSummerPmTime.setText(rooms.get(position).getWorkdaySummerPmStart() + "-" +
                    rooms.get(position).getWorkdaySummerPmEnd()+"(夏季)");
        } else {
            holder.tvSummerPmTime.setText("");
        }
        if (!TextUtils.isEmpty(rooms.get(position).getWorkdayWinterAmStart())) {
            holder.tvWinterAmTime.setText(rooms.get(position).getWorkdayWinterAmStart() + "-" + rooms.get(position).getWorkdayWinterAmEnd());
        } else {
            holder.tvWinterAmTime.setText("");
        }
        if (!TextUtils.isEmpty(rooms.get(position).getWorkdayWinterPmStart())) {
            holder.tvWinterPmTime.setText(rooms.get(position).getWorkdayWinterPmStart() + "-" +
                    rooms.get(position).getWorkdayWinterPmEnd()+"(冬季)");
        } else {
            holder.tvWinterPmTime.setText("");
        }

        // The weekend row shows one of two fixed string resources and no times.
        if (weekenIsOpening(rooms.get(position))) {//周未是否开放
            holder.tvWeekendTime.setText(R.string.weekend_is_opening);
        } else {
            holder.tvWeekendTime.setText(R.string.weekend_is_not_opening);
        }

        return convertView;
    }


    //自习室详情
    class ViewHolder {
        TextView tvRoomName;//自习室名字
        TextView tvSummerAmTime;//夏季上午开放时间
        TextView tvSummerPmTime;//夏季下午开放时间
        TextView tvWinterAmTime;//冬季上午开放时间
        TextView tvWinterPmTime;//冬季下午开放时间
        TextView tvWeekendTime;//周未开放时间
    }


    /**
     * 该批自习室的周未上下午是否开放（有一个开放就是开放，只关，不开算不开）
     */
    public boolean weekenIsOpening(ReadingRoomDetail rrd) {
        // Returns true if any of the four weekend start strings is non-empty; null counts as
        // empty. End strings are ignored. For example, a room with only weekendWinterPmStart
        // "13:00" counts as open.
        if (TextUtils.isEmpty(rrd.getWeekendSummerAmStart()) && TextUtils.isEmpty(rrd.getWeekendSummerPmStart())
                && TextUtils.isEmpty(rrd.getWeekendWinterAmStart()) && TextUtils.isEmpty(rrd.getWeekendWinterPmStart())) {
            return false;
        } else {
            return true;
        }
    }
}
