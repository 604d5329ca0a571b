/*
 * Title-less dialog centered on screen at 80% of the display width, with an optional title, an
 * optional message and one to three buttons. The constructor inflates the layout and lets xUtils
 * fill the @ViewInject fields from it, so every setter can use those fields right away. Each
 * setter makes its part visible as it fills it. All buttons share one click listener; the
 * BUTTON*_ID constants equal the button view ids, so that listener can compare the clicked view's
 * id against them.
 */
package com.privemex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privemex.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description 下载大文件前的提示dialog
 */
public class CenterDialog extends Dialog {
    public static final int MODE_ONE_BUTTON = 1;
    public static final int MODE_TWO_BUTTON = 2;
    public static final int MODE_THREE_BUTTON = 3;

    @ViewInject(R.id.tv_data_flow_button1)
    private TextView button1;
    @ViewInject(R.id.tv_data_flow_button2)
    private TextView button2;
    @ViewInject(R.id.tv_data_flow_button3)
    private TextView button3;
    @ViewInject(R.id.tv_data_flow_message)
    private TextView message;
    @ViewInject(R.id.tv_data_flow_title)
    private TextView title;
    private View contentView;
    public static final int BUTTON3_ID = R.id.tv_data_flow_button3;
    public static final int BUTTON2_ID = R.id.tv_data_flow_button2;
    public static final int BUTTON1_ID = R.id.tv_data_flow_button1;
    private Context context;

    public CenterDialog(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        //无边框
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.download_network_hint2, null);
        // Looks up each @ViewInject id inside contentView and stores the found view in the
        // matching field.
        x.view().inject(this, contentView);
        setContentView(contentView);
        Window mywindow = getWindow();
        mywindow.setGravity(Gravity.CENTER);
        //设置透明
        mywindow.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams lp =
                mywindow.getAttributes();
        DisplayMetrics d = context.getApplicationContext().getResources().getDisplayMetrics();
        // The width is a fraction of the application's display width: 1080 pixels wide gives 864.
        // The height is left as the window already has it.
        lp.width = (int) (d.widthPixels * 0.8);
        mywindow.setAttributes(lp);
    }

    /**
     * @param MODE      弹框模式 （1,2,3个button）
     * @param btnString 按钮显示文字
     * @param listener  监听事件
     **/
    public void setAllListener(int MODE, String[] btnString, android.view.View.OnClickListener listener) {
        // The cases fall through on purpose. MODE 3 fills button1, button2 and button3, MODE 2
        // fills button2 and button3, MODE 1 fills only button3, and any other value changes
        // nothing. Text is taken from the end of the array first, so btnString needs at least MODE
        // entries. For example, MODE 2 with OK, Cancel gives button2 the text Cancel and button3
        // the text OK.
        switch (MODE) {
            case MODE_THREE_BUTTON:
                button1.setVisibility(View.VISIBLE);
                button1.setText(btnString[2]);
                button1.setOnClickListener(listener);
            case MODE_TWO_BUTTON:
                button2.setVisibility(View.VISIBLE);
                button2.setText(btnString[1]);
                button2.setOnClickListener(listener);
            case MODE_ONE_BUTTON:
                button3.setVisibility(View.VISIBLE);
                button3.setText(btnString[0]);
                button3.setOnClickListener(listener);
                //判断文字颜色
                if (context.getString(R.string.cancel).equals(button3.getText().toString().trim())) {
                    // button3 turns gray only when its trimmed text equals the cancel string
                    // resource; in the example above it keeps its color.
                    button3.setTextColor(context.getResources().getColor(R.color.c999999));
                }
                break;
            default:
        }
    }

    /**
     * @param MODE    弹框模式 （1,2,3个button）
     * @param btnId   按钮文字id
     * @param listener 监听事件
     **/
    public void setAllListener(int MODE, int[] btnId, android.view.View.OnClickListener listener) {
        // Same fall-through as the String version, but with string resource ids; the cancel check
        // compares the text after the resource has been resolved.
        switch (MODE) {
            case MODE_THREE_BUTTON:
                button1.setVisibility(View.VISIBLE);
                button1.setText(btnId[2]);
                button1.setOnClickListener(listener);
            case MODE_TWO_BUTTON:
                button2.setVisibility(View.VISIBLE);
                button2.setText(btnId[1]);
                button2.setOnClickListener(listener);
            case MODE_ONE_BUTTON:
                button3.setVisibility(View.VISIBLE);
                button3.setText(btnId[0]);
                button3.setOnClickListener(listener);
                //判断文字颜色
                if (context.getString(R.string.cancel).equals(button3.getText().toString().trim())) {
                    button3.setTextColor(context.getResources().getColor(R.color.c999999));
                }
                break;
            default:
        }
    }

    /**
     * These setters make the title or message visible every time they set it, whatever visibility
     * the layout gave it.
     */
    public void setTitle(String str) {
        title.setVisibility(View.VISIBLE);
        title.setText(str);
    }

    @Override
    public void setTitle(int id) {
        title.setVisibility(View.VISIBLE);
        title.setText(id);
    }

    public void setMessage(String str) {
        message.setVisibility(View.VISIBLE);
        message.setText(str);
    }

    public void setMessage(int id) {
        message.setVisibility(View.VISIBLE);
        message.setText(id);
    }
}
