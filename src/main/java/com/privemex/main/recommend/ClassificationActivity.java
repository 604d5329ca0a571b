/*
 * Shows the category tree read from the bundled classifytype.json as an expandable list with every
 * group opened, and starts RecommedAllClassityType for whichever group or subcategory is tapped.
 * initData parses each top-level JSON object into a group and regroups its children in pairs,
 * stored under the group index in childMap. The adapter renders each pair as one row with a left
 * and a right cell. Taps pass the group's raw JSON text plus the child's position in the original
 * flat list, or -1 for a tap on the group itself.
 */
package com.privemex.main.recommend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.recommend.bean.Classification;
import com.privemex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_classification)
public class ClassificationActivity extends BaseActivity {

    @ViewInject(R.id.list_view)
    private ExpandableListView listview;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView title;

    private ClassifAdapter classifAdapter;
    private List<Classification> classifs;
    /**
     * Key is the group index and value is that group's children split into rows of at most two; it
     * is built together with classifs, so both hold the same number of groups.
     */
    private Map<Integer, List<List<Classification>>> childMap;

    /**
     * Kept after parsing so the click handlers can pass a group's original JSON text, found by the
     * same index, to the next screen.
     */
    private JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startEntry(@Nullable Bundle bundle) {
        title.setText("选择分类");
        initData();
        // The adapter is set only inside initData, so groups can be expanded only after it has
        // run; every group starts open.
        if(classifAdapter != null){
            for(int i = 0; i < classifAdapter.getGroupCount(); i++){
                listview.expandGroup(i);
            }
        }
    }


    @Event(R.id.iv_comm_top_back)
    private void backClick(View view) {
        ClassificationActivity.this.finish();
    }

    private void initData() {
        classifs = new ArrayList<>();
        childMap = new HashMap<>();
        String jsonStr = FileUtils.getJson(this, "classifytype.json");
        jsonArray = JSON.parseArray(jsonStr);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Classification group = jsonObject.toJavaObject(Classification.class);
            List<Classification> childs = JSON.parseArray(jsonObject.getString("child"), Classification.class);
            classifs.add(group);
            // Children are shown two per row; an odd last child gets a row of its own
            List<List<Classification>> childList = new ArrayList<>();
            if (childs.size() % 2 == 0) {
                for (int child = 0; child < childs.size(); child += 2) {
                    childList.add(childs.subList(child, child + 2));
                }
            } else {
                // Example: 5 children give pairs [0,2) and [2,4) from this loop, then [4,5) below,
                // for 3 rows in all. 4 children give 2 rows and 0 children give none. The rows are
                // subList views over childs.
                for (int child = 0; child < childs.size() - 1; child += 2) {
                    childList.add(childs.subList(child, child + 2));
                }
                childList.add(childs.subList(childs.size() - 1, childs.size()));
            }
            childMap.put(i, childList);
        }

        // Returning true marks the click as handled, so tapping a group opens the next screen
        // instead of collapsing the group; -1 is passed in place of a child index.
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                RecommedAllClassityType.intentStart(ClassificationActivity.this,jsonArray.getString(groupPosition),-1);
                return true;
            }
        });
        classifAdapter = new ClassifAdapter();
        listview.setAdapter(classifAdapter);
    }

    class ClassifAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return classifs.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The keys match group positions because initData stores each group's rows under its
            // loop index i.
            return childMap.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return classifs.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childMap.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: a recycled row already carries its ViewHolder in its tag, so
            // only new rows are inflated and looked up.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(ClassificationActivity.this, R.layout.item_classification, null);
                holder = new ViewHolder();
                holder.classiifName = (TextView) convertView.findViewById(R.id.tv_classify_name);
                convertView.setTag(holder);
            }
            holder.classiifName.setText(classifs.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild holder;
            if (convertView != null) {
                holder = (ViewHolderChild) convertView.getTag();
            } else {
                convertView = View.inflate(ClassificationActivity.this, R.layout.item_classification_child, null);
                holder = new ViewHolderChild();
                holder.childNameLeft = (TextView) convertView.findViewById(R.id.tv_child_name_left);
                holder.childNameRight = (TextView) convertView.findViewById(R.id.tv_child_name_right);
                holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.ll_right);
                convertView.setTag(holder);
            }
            // A row of two shows both names. A single trailing child hides the right cell with
            // INVISIBLE, which keeps its space so the left cell stays the same width. Visibility
            // is set in both branches because a recycled view may come from the other kind of row.
            if (childMap.get(groupPosition).get(childPosition).size() > 1) {
                holder.layoutRight.setVisibility(View.VISIBLE);
                holder.childNameLeft.setText(childMap.get(groupPosition).get(childPosition).get(0).getName());
                holder.childNameRight.setText(childMap.get(groupPosition).get(childPosition).get(1).getName());
            } else{
                holder.childNameLeft.setText(childMap.get(groupPosition).get(childPosition).get(0).getName());
                holder.layoutRight.setVisibility(View.INVISIBLE);
            }
            holder.childNameLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row index times two gives the child's position in the group's original list:
                    // the left cell of row 2 is child 4 and the right cell is child 5.
                    int type = childPosition * 2;
                    RecommedAllClassityType.intentStart(ClassificationActivity.this, jsonArray.getString(groupPosition), type);
                }
            });

            holder.childNameRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = childPosition * 2 + 1;
                    RecommedAllClassityType.intentStart(ClassificationActivity.this, jsonArray.getString(groupPosition), type);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; taps are handled only by the listeners on the two text
            // cells.
            return false;
        }
    }

    static class ViewHolder {
        TextView classiifName;
    }

    static class ViewHolderChild {
        TextView childNameLeft;
        TextView childNameRight;
        LinearLayout layoutRight;
    }
}
