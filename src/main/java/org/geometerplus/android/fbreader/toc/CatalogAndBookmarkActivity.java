/*
 * Screen with three tabs, the table of contents, the bookmarks and the notes, switched by the
 * title-bar radio group into one content container. The fragment switcher maps the radio buttons,
 * in order, to the fragment list.
 */
package org.geometerplus.android.fbreader.toc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import com.privemex.utils.FragmentChangeUtils;
import org.geometerplus.zlibrary.ui.android.R;

/**
 * 目录和书签页面
 */
public class CatalogAndBookmarkActivity extends AppCompatActivity {
    private RadioGroup rgReadTitlebar;
    private FragmentChangeUtils fragmentChangeUtils;
    /**
     * The order must match the radio buttons: catalog, bookmarks, notes.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_bookmark);
        rgReadTitlebar = (RadioGroup) findViewById(R.id.rg_read_titlebar);
        initView();
    }

    private void initView() {
        fragments = new ArrayList<>();
        fragments.add(CatalogFragment.newInstance());
        fragments.add(BookmarkFragment.newInstance());
        fragments.add(BookNoteFragment.newInstance());
        fragmentChangeUtils = new FragmentChangeUtils(this, rgReadTitlebar, R.id.fl_read_content, getSupportFragmentManager(), fragments, false);
        // The listener is bound before the first button is checked, so that check adds the catalog
        // fragment and shows it first.
        fragmentChangeUtils.bind();
        ((RadioButton) rgReadTitlebar.getChildAt(0)).setChecked(true);
    }

    public static void intentStart(Context context){
        // The intent carries no extras.
        Intent intent = new Intent(context, CatalogAndBookmarkActivity.class);
        context.startActivity(intent);
    }
}
