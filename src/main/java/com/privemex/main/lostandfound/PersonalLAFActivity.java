/*
 * Hosts three LAFFragment lists in a ViewPager, kept in step with a radio group: type "0", type
 * "1", and the user's own notices keyed by the stored passportGid. Selecting the third tab
 * requires a login check. The top-right button opens the release screen after a login check.
 * onActivityResult reloads the own-notices page, switches to it, or restores the last page,
 * depending on the result.
 */
package com.privemex.main.lostandfound;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal_laf)
public class PersonalLAFActivity extends BaseActivity {

    @ViewInject(R.id.vp_personal_laf)
    private ViewPager vpPersonalLaf;
    @ViewInject(R.id.rg_personal_menu)
    private RadioGroup rgPersonalMenu;
    @ViewInject(R.id.tv_comm_top_right)
    private TextView bivEdit;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    private List<Fragment> fragments;
    /**
     * The page last shown, used to put the pager and tab back when a result is not OK.
     */
    private int lastIndex;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        tvTitle.setText(R.string.personal_release);
        bivEdit.setText("发布");
        bivEdit.setVisibility(View.VISIBLE);
        rgPersonalMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < rgPersonalMenu.getChildCount(); i++) {
                    if (rgPersonalMenu.getChildAt(i).getId() == checkedId) {
                        // Tabs 0 and 1 always switch. Tab 2 switches only if isLogined returns
                        // true.
                        if (i != 2 || UserLoginActivity.isLogined(PersonalLAFActivity.this, true)) {
                            vpPersonalLaf.setCurrentItem(i);
                        }
                        break;
                    }
                }

            }
        });

        vpPersonalLaf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rgPersonalMenu.getChildAt(position)).setChecked(true);
                // Checking the button here triggers onCheckedChanged, which sets the same page
                // again.
                lastIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        fragments = new ArrayList<>();
        fragments.add(LAFFragment.newInstance("0"));
        fragments.add(LAFFragment.newInstance("1"));
        // Defaults to an empty string. Any value other than "0" or "1" puts that fragment in
        // own-notices mode.
        fragments.add(LAFFragment.newInstance((String) SPUtils.get("passportGid","")));
        // A limit of 3 keeps all three fragments alive, so swiping does not rebuild their lists.
        vpPersonalLaf.setOffscreenPageLimit(3);
        vpPersonalLaf.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        ((RadioButton) rgPersonalMenu.getChildAt(0)).setChecked(true);
    }

    @Event({R.id.iv_comm_top_back, R.id.tv_comm_top_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.tv_comm_top_right:        // 发布按钮
                if (UserLoginActivity.isLogined(this, false)) {
                    ReleaseLAFActivity.intentStart(this);
                }
                break;
        }

    }

    public static void intentStart(Context context) {
        Intent intent = new Intent(context, PersonalLAFActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // instantiateItem returns the fragment already held for position 2, so reload
                // refreshes the visible own-notices list.
                LAFFragment fragment = (LAFFragment) vpPersonalLaf.getAdapter().instantiateItem(vpPersonalLaf, 2);
                fragment.reload();
            } else {
                // Any other OK result switches to the own-notices page.
                vpPersonalLaf.setCurrentItem(2);
            }
        } else {
            // A result other than OK puts both the pager and the radio tab back on the last shown
            // page.
            vpPersonalLaf.setCurrentItem(lastIndex);
            ((RadioButton) rgPersonalMenu.getChildAt(lastIndex)).setChecked(true);
        }
    }
}
