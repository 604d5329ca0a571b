/*
 * Popup with four seek bars for line spacing, paragraph spacing, top page margin and left page
 * margin, each starting from the value passed to the constructor. Each progress change goes to the
 * one registered listener as a fixed key naming the bar together with the new progress. The popup
 * spans the full width, wraps its height, takes focus and can be dismissed by touching outside it.
 */
package yuku.ambilwarna;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

public class ReadSettingCustomSpaceDetail extends PopupWindow {
    private final SeekBar space_liner_progressbar;
    private final SeekBar space_paragraph_progressbar;
    private final SeekBar space_page_top_progressbar;
    private final SeekBar space_page_left_progressbar;

    public ReadSettingCustomSpaceDetail(Context context, int liner_space, int space_paragraph, int space_page_top, int space_page_left) {
        // Get the popup layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_read_setting_custom_space_detail, null);
        space_liner_progressbar = (SeekBar) contentView.findViewById(R.id.space_liner_progressbar);
        space_paragraph_progressbar = (SeekBar) contentView.findViewById(R.id.space_paragraph_progressbar);
        space_page_top_progressbar = (SeekBar) contentView.findViewById(R.id.space_page_top_progressbar);
        space_page_left_progressbar = (SeekBar) contentView.findViewById(R.id.space_page_left_progressbar);
        // Initial progress is set before any change listener is attached, and the listener field
        // is still null during construction, so these starting values are never reported.
        space_liner_progressbar.setProgress(liner_space);
        space_paragraph_progressbar.setProgress(space_paragraph);
        space_page_top_progressbar.setProgress(space_page_top);
        space_page_left_progressbar.setProgress(space_page_left);
        space_liner_progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(customSpaceListener!=null){
                    // The four keys liner_spacing, space_paragraph, space_page_top and
                    // space_page_left are the only way the shared listener can tell the bars
                    // apart.
                    customSpaceListener.customSpace("liner_spacing",i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        space_paragraph_progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(customSpaceListener!=null){
                    // Same forwarding as the line-spacing bar, keyed space_paragraph.
                    customSpaceListener.customSpace("space_paragraph",i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        space_page_top_progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(customSpaceListener!=null){
                    // Same forwarding, keyed space_page_top.
                    customSpaceListener.customSpace("space_page_top",i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        space_page_left_progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(customSpaceListener!=null){
                    // Same forwarding, keyed space_page_left.
                    customSpaceListener.customSpace("space_page_left",i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // On older Android versions outside-touch dismissal takes effect only when a background
        // drawable is set.
        setBackgroundDrawable(new ColorDrawable());
    }

    public interface OnCustomSpaceListener{
        /**
         * Receives a setting key and the new progress value of the bar that moved.
         */
        void customSpace(String fontSetting, int deltaProgress);
    }

    /**
     * Null until set, so changes made before registration are dropped by the null checks.
     */
    private OnCustomSpaceListener customSpaceListener;
    public void setOnCustomSpaceListener(OnCustomSpaceListener listener){
        this.customSpaceListener=listener;
    }
}
