/*
 * Switches among fragments in one container as the buttons of a RadioGroup are checked, pairing
 * the n-th RadioButton child with the n-th entry of the fragment list. bind must be called before
 * checks take effect; showIndex and showCurrent then drive a switch by checking a button. Each
 * change shows the checked fragment, adding it under its class name on first use, and hides every
 * other visible one, doing the same for each one's first child fragment. Checking rb_mine while
 * the stored passportGid is empty also starts UserLoginActivity for a result.
 */
package com.privemex.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privemex.R;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.softmanager.SoftManagerFragment;

import java.util.List;

public class FragmentChangeUtils implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private Activity activity;
	private int layoutId;
	private FragmentManager fm;
	private FragmentManager childfm;
	/**
	 * This is the position of the checked button among all children of the group, not only among
	 * the RadioButtons.
	 */
	private int checkIndex;
	private int upcheckIndex;
	private List<Fragment> fragments;
	private boolean needLogin;

	public FragmentChangeUtils(Activity activity, RadioGroup radioGroup, int layoutId, FragmentManager fm, List<Fragment> fragments, boolean needLogin) {
		super();
		this.activity = activity;
		this.radioGroup = radioGroup;
		this.layoutId = layoutId;
		this.fm = fm;
		this.fragments = fragments;
		this.needLogin = needLogin;
	}

	public void bind() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		/**根据ID来判断点击的是哪个，进而判断登录状态*/
		if (checkedId == R.id.rb_mine) {
			/**本地没有保存登录信息时，跳转到登录页面*/
			String passportGid = (String) SPUtils.get("passportGid", "");
			// The login screen is opened, but the fragment switch below still runs.
			if (TextUtils.isEmpty(passportGid)) {
				Intent intent = new Intent();
				intent.putExtra("needReturn", true);
				intent.setClass(activity, UserLoginActivity.class);
				activity.startActivityForResult(intent, 0);
			}
		}
		// j counts only RadioButton children, so other children do not use up a fragment, and the
		// list needs at least one entry per RadioButton. With children [button, divider, button],
		// fragments 0 and 1 pair with i = 0 and i = 2.
		int j = 0;
		for (int i = 0; i <= group.getChildCount() - 1; i++) {
			View view = group.getChildAt(i);
			if (view instanceof RadioButton) {
				Fragment fragment = fragments.get(j++);
				if (((RadioButton) view).isChecked()) {
					// 设置显示，判断是否添加，没有添加则添加到布局中，否则显示出来
					if (fragment.isAdded()) {
						childfm = fragment.getChildFragmentManager();
						// The first child fragment is shown along with its parent.
						if (childfm.getFragments() != null && !childfm.getFragments().isEmpty()) {
							L.d("" + fragment.getChildFragmentManager().getFragments().size());
							childfm.beginTransaction().show(fragment.getChildFragmentManager().getFragments().get(0)).commit();
						}
						// SoftManagerFragment gets reinit each time it is shown again.
						if (fragment instanceof SoftManagerFragment) {
							((SoftManagerFragment) fragment).reinit();
						}
						getTransaction().show(fragment).commit();
					} else {
						// 添加到布局中
						getTransaction().add(layoutId, fragment, fragment.getClass().getCanonicalName()).commit();
					}
					// Stores the child index i; in the example above, checking the second button
					// stores 2.
					checkIndex = i;
				} else {
					// 设置隐藏，判断fragment是否已经加载进来并且没有被隐藏掉
					if (fragment.isAdded() && !fragment.isHidden()) {
						// Any exception while hiding is ignored, and the loop moves on to the
						// remaining children.
						try {
							childfm = fragment.getChildFragmentManager();
							if (childfm.getFragments() != null && !childfm.getFragments().isEmpty()) {
								L.d("" + fragment.getChildFragmentManager().getFragments().size());
								childfm.beginTransaction().hide(fragment.getChildFragmentManager().getFragments().get(0)).commit();
							}
							getTransaction().hide(fragment).commit();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * 根据索引显示fragment
	 * 
	 * @param index
	 */
	public void showIndex(int index) {
		((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
	}

	/**
	 * 显示第一个fragment
	 */
	public void showCurrent() {
		// Index 0 is the group's first child, which must be a RadioButton or the cast in showIndex
		// fails.
		showIndex(0);
	}

	private FragmentTransaction getTransaction() {
		// Each call opens a new transaction, so every show, hide or add is committed on its own.
		return fm.beginTransaction();
	}

	public void setUpcheckIndex(int upcheckIndex) {
		this.upcheckIndex = upcheckIndex;
	}

	public int getCheckIndex() {
		return checkIndex;
	}

	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;
	}

}
