/*
 * Feeds an expandable list of areas, each opening to the organisations within it. Groups come from
 * areasDTOs and children from orgInfoDTOs, and the two are parallel: the inner list at index g
 * holds the children of area g, so both outer lists need the same length. Row views are reused
 * through holder tags whose fields are filled by xUtils view injection. A null outer list gives
 * zero groups or children instead of failing.
 */
package com.privemex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.bean.AreasDTO;
import com.privemex.bean.OrgInfoDTO;
import com.privemex.utils.L;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectAllLibsAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<AreasDTO> areasDTOs;
    /**
     * One inner list per area, in the same order as areasDTOs.
     */
    private List<List<OrgInfoDTO>> orgInfoDTOs;

    public SelectAllLibsAdapter(Context context, List<AreasDTO> areasDTOs, List<List<OrgInfoDTO>> orgInfoDTOs) {
        this.context = context;
        this.areasDTOs = areasDTOs;
        this.orgInfoDTOs = orgInfoDTOs;
    }

    @Override
    public int getGroupCount() {
        return areasDTOs == null?0:areasDTOs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads orgInfoDTOs.get(groupPosition), so every group index needs an inner list, which
        // may be empty.
        return orgInfoDTOs == null?0:orgInfoDTOs.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return areasDTOs == null?null:areasDTOs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orgInfoDTOs == null?null:orgInfoDTOs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Logs each group bind with its position.
        L.d(groupPosition+"---groupPosition");
        GroupViewHolder groupViewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_libs_group,null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder= (GroupViewHolder) convertView.getTag();
        }
        AreasDTO areasDTO = (AreasDTO) getGroup(groupPosition);

        groupViewHolder.tvGroup.setText(areasDTO.getAreaName());
        // One of the two arrow icons is set on every bind so a reused group row shows the arrow
        // for its own expanded state.
        if (isExpanded){
            groupViewHolder.ivIndicator.setImageResource(R.mipmap.xztsg_arrow2);
        }else{
            groupViewHolder.ivIndicator.setImageResource(R.mipmap.xztsg_arrow1);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        L.d(childPosition+"---childPosition");
        ChildViewHolder childViewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_libs_child,null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Uses the same group index as the count, so child rows are only asked for within the
        // bounds that getChildrenCount reported.
        OrgInfoDTO orgInfoDTO = (OrgInfoDTO) getChild(groupPosition, childPosition);
        childViewHolder.tvChild.setText(orgInfoDTO.getOrgName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets ExpandableListView deliver child click events.
        return true;
    }

    class GroupViewHolder{
        @ViewInject(R.id.tv_item_libs_group)
        TextView tvGroup;
        @ViewInject(R.id.iv_item_libs_group)
        ImageView ivIndicator;
        public GroupViewHolder(View convertView) {
            // xUtils fills the @ViewInject fields with the views found by id in convertView.
            x.view().inject(this, convertView);
        }
    }

    class ChildViewHolder{
        @ViewInject(R.id.tv_choose_child_name)
        TextView tvChild;

        public ChildViewHolder(View convertView) {
            x.view().inject(this,convertView);
        }
    }
}
