/*
 * Shows a two-pane category browser filled with generated sample entries: the left list holds ten
 * categories, and picking one regenerates the right list from that category's code. The left
 * adapter's selector index marks the chosen row, and onLeftItemClick repaints the old and new rows
 * before refreshing the right pane. setpopupList builds a third list and adapter the same way.
 */
package com.privemex.main.educat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.EducatClassify;
import com.privemex.main.adapter.EducatClassifyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_educat_classify)
public class EducatClassifyActivity extends BaseActivity {
    @ViewInject(R.id.left_listview)
    private ListView left_listview;
    @ViewInject(R.id.right_listview)
    private ListView right_listview;
    private List<EducatClassify> leftList;
    private List<EducatClassify> rightList;
    private List<EducatClassify> popupList;

    private EducatClassifyAdapter leftAdapter;
    private EducatClassifyAdapter rightAdapter;
    private EducatClassifyAdapter popupAdapter;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initData();
    }



    /**
     * setLeftList must come first, since the right pane is seeded from the first left entry, whose
     * code is 0.
     */
    public void initData(){
        setLeftList();
        setRightList(leftList.get(0).getCode());
    }

    /**
     * Entry i gets name "testName"+i, code i and num i+20, so entry 3 is testName3 with code 3 and
     * num 23.
     */
    public void setLeftList() {
        leftList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            EducatClassify educatClassify = new EducatClassify();
            educatClassify.setName("testName" + i);
            educatClassify.setCode(i);
            educatClassify.setNum(i + 20);
            leftList.add(educatClassify);
        }

        leftAdapter = new EducatClassifyAdapter(leftList, this,0);
        left_listview.setAdapter(leftAdapter);
    }

    /**
     * One list and one adapter are reused: clear keeps exactly ten entries, and after the first
     * call the adapter only receives the refilled list. For code 2 the names run from
     * testName2code0 to testName2code9.
     */
    public void setRightList(int code) {
        if(rightList == null){
            rightList =  new ArrayList<>();
        }
        rightList.clear();

        for (int i = 0; i < 10; i++) {
            EducatClassify educatClassify = new EducatClassify();
            educatClassify.setName("testName" + code + "code" + i);
            educatClassify.setCode(i);
            educatClassify.setNum(i + 20);
            rightList.add(educatClassify);
        }

        if (rightAdapter == null) {
            rightAdapter = new EducatClassifyAdapter(rightList, this,1);
            right_listview.setAdapter(rightAdapter);
        } else {
            rightAdapter.setClassifies(rightList);
        }

    }

    public void setpopupList(int code) {
        popupList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            EducatClassify educatClassify = new EducatClassify();
            educatClassify.setName("testName" + code + "code" + i);
            educatClassify.setCode(i);
            educatClassify.setNum(i + 20);
            popupList.add(educatClassify);
        }

        popupAdapter = new EducatClassifyAdapter(popupList, this,0);
    }


    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.left_listview)
    private void onLeftItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getChildAt counts only visible rows, so adapter positions are shifted by the first
        // visible one; with row 4 at the top, position 6 is child 2, and a row off screen yields
        // null.
        int firstVisible = left_listview.getFirstVisiblePosition();
        View currentView = left_listview.getChildAt(leftAdapter.getSelectorIndex() - firstVisible);
        View selectorView = left_listview.getChildAt(position - firstVisible);
        // Set before repainting so that either path below reads the new index.
        leftAdapter.setSelectorIndex(position);
        //选中项背景
        if (currentView != null && selectorView != null) {
            leftAdapter.setSelector(currentView,selectorView);
        } else {
            // A row out of view: getView colours every row by selectorIndex.
            leftAdapter.notifyDataSetChanged();
        }

        // The right pane follows the clicked entry's code.
        setRightList(leftList.get(position).getCode());
    }
}
