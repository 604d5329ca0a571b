/*
 * Switches fragments inside one container in step with a radio group. After bind, each check
 * change walks the group's children. The fragment for the checked button is shown, or added the
 * first time. Any other fragment that is added and visible is hidden, along with the first
 * fragment of its child manager. The j-th RadioButton child maps to the j-th fragment, so
 * non-RadioButton children are skipped, and the list needs one fragment per button.
 */
package org.zenvovel.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Fragment管理类
 */

public class FragmentChangeUtils implements RadioGroup.OnCheckedChangeListener {

    private Activity activity;//上下文
    private RadioGroup radioGroup;//用作按钮加载fragment
    private int layoutId;//放置fragment的布局
    private FragmentManager fm;//fragmentManager
    private List<Fragment> fragments;//fragment集合
    private boolean needLogin;
    private FragmentManager childfm;//子fragment管理器
    /**
     * This stores the group child index i of the checked button, not the fragment index j.
     */
    private int checkIndex;//当前按钮的位置
    private int upcheckIndex;//上一个按钮的位置

    public FragmentChangeUtils(Activity activity, RadioGroup radioGroup, int layoutId, FragmentManager fm,
                               List<Fragment> fragments, boolean needLogin) {
        this.activity = activity;
        this.radioGroup = radioGroup;
        this.layoutId = layoutId;
        this.fm = fm;
        this.fragments = fragments;
        this.needLogin = needLogin;
    }

    /**
     * 绑定监听器
     */
    public void bind() {
        // Nothing switches until this is called. Checks made before binding add no fragment.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 监听器实现函数
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int j = 0;
        // Every child is visited on each change, so all fragments other than the checked one end
        // up hidden.
        for (int i = 0; i <= group.getChildCount() - 1; i++) {
            View view = group.getChildAt(i);
            if (view instanceof RadioButton) {
                // j counts only RadioButton children. For example, with buttons at child 0 and 2
                // and a divider at 1, child 2 maps to fragments.get(1).
                Fragment fragment = fragments.get(j);
                if (((RadioButton) view).isChecked()) {
                    if (fragment.isAdded()) {
                        childfm = fragment.getChildFragmentManager();
                        if (childfm.getFragments() != null && !childfm.getFragments().isEmpty()) {
                            Log.d(getClass().getSimpleName(), fragment.getChildFragmentManager().getFragments().size() + "");
                            childfm.beginTransaction().show(fragment.getChildFragmentManager().getFragments().get(0)).commit();
                        }
                        // For an already added fragment, its first child fragment is shown before
                        // the fragment itself, each in its own committed transaction.
                        getTransaction().show(fragment).commit();
                    } else {
                        // The first selection adds the fragment and tags it with its class's
                        // canonical name.
                        getTransaction().add(layoutId, fragment, fragment.getClass().getCanonicalName()).commit();
                    }
                    checkIndex = i;
                } else {
                    if (fragment.isAdded() && !fragment.isHidden()) {
                        try {
                            childfm = fragment.getChildFragmentManager();
                            if (childfm.getFragments() != null && !childfm.getFragments().isEmpty()) {
                                Log.d(getClass().getSimpleName(), fragment.getChildFragmentManager().getFragments().size() + "");
                                childfm.beginTransaction().hide(fragment.getChildFragmentManager().getFragments().get(0)).commit();
                            }
                            // Exceptions while hiding are caught and ignored, and the loop goes on
                            // to the next child.
                            getTransaction().hide(fragment).commit();
                        } catch (Exception e) {
                        }
                    }
                }
                j++;
            }
        }
    }

    /**
     * 展示第几个fragment
     */
    public void showIndex(int index) {
        ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
    }

    /**
     * 展示当前的fragment
     */
    public void showCurrent() {
        // Always checks the first child, which triggers onCheckedChanged like a user tap.
        showIndex(0);
    }

    /**
     * 开启事务
     */
    private FragmentTransaction getTransaction() {
        // Returns a new transaction on each call; each caller commits its own.
        return fm.beginTransaction();
    }

    /**
     * 设置上一个按钮的值
     */
    public void setUpcheckIndex(int upcheckIndex) {
        this.upcheckIndex = upcheckIndex;
    }
}
