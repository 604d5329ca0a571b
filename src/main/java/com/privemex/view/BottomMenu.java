/*
 * Shows a list of text menu entries in a full-screen PopupWindow that appears at the bottom of the
 * screen. The constructor builds everything at once: it inflates the layout, binds the strings
 * through a CommonAdapter, and wires both the caller's item listener and the cancel view. After
 * that, show and dismiss only open and close the window that is already built. Picking an item
 * does not close the popup by itself, so the caller's listener must call dismiss if it should
 * close.
 */
package com.privemex.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;

import java.util.List;

/**
 * @Description 底部popupWindow
 */
public class BottomMenu {
    private Context context;

    private PopupWindow popupWindow;

    private View contentView;

    private List<String> menus;

    private AdapterView.OnItemClickListener onItemClickListener;

    public BottomMenu(Context context, List<String> menus, AdapterView.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.menus = menus;
        this.onItemClickListener = onItemClickListener;
        initPop();
    }

    private void initPop() {
        popupWindow = new PopupWindow(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_menu, null);
        // Must follow the inflate above, because initContentView finds the list and cancel views
        // inside contentView.
        initContentView();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // Alpha 0 makes the window's own background invisible, so with MATCH_PARENT width and
        // height only the inflated layout is drawn over the screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.BottomMenu);
        popupWindow.setContentView(contentView);
    }

    private void initContentView() {
        /* 菜单列表 */
        ListView listView = (ListView) contentView.findViewById(R.id.lv_bottom_menu_menus);
        listView.setAdapter(new CommonAdapter<String>(context, R.layout.item_bottom_menu, menus) {
            @Override
            public void convert(ViewHolder holder, String menu) {
                holder.setText(R.id.tv_bottom_menu, menu);
            }
        });
        // Item clicks go straight to the caller's listener with the adapter position, which is the
        // same as the index in menus.
        listView.setOnItemClickListener(onItemClickListener);
        /* 取消btn */
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_bottom_menu_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show(View v) {
        if (popupWindow != null) {
            // Gravity.BOTTOM with zero offsets places the popup at the bottom of the window that v
            // belongs to; v only supplies that window.
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
