/*
 * A bottom popup holding a DatePicker and a confirm button. show sets the starting date. On
 * confirm, the chosen day is converted to local-midnight millis and passed to the listener. The
 * listener's return value decides whether the popup closes.
 */
package com.privemex.view.DatePicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

/**
 * @Description 日期选择弹窗：从窗口底部弹出一个日期选择器和确定按钮
 */
public class DatePickerPop extends PopupWindow {

    /**
     * Shared by the confirm click handler, which reads it, and show, which presets it.
     */
    private final DatePicker datePicker;

    public DatePickerPop(Activity activity, final OnDateSelectedListener listener) {
        super(activity);
        datePicker = new DatePicker(activity);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes the hour, minute, second and millisecond fields, so
                // getTimeInMillis is the start of the chosen day in local time.
                calendar.clear();
                calendar.set(year, month, day);
                // A listener can return true to keep the popup open, for example after rejecting
                // the date.
                if (!listener.onDate(year, month, day, calendar.getTimeInMillis())) {
                    dismiss();
                }
            }
        });
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(datePicker);
        box.addView(confirm);
        setContentView(box);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable together with outside-touchable and a non-null background lets a touch outside
        // the popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Shows the picker at the bottom of anchor's window, set to the given date (month from 0, as Calendar).
     */
    public void show(TextView anchor, int year, int month, int day) {
        // The picker is preset before it appears, so it opens on the caller's date. The month
        // counts from 0.
        datePicker.updateDate(year, month, day);
        // The anchor only supplies the window token. The popup sits at the window's bottom edge
        // whatever the anchor's position.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public interface OnDateSelectedListener {
        /**
         * A date was confirmed (month from 0); millis is its midnight in local time. Return true to keep the
         * picker open, false to close it.
         */
        boolean onDate(int year, int month, int day, long millis);
    }
}
