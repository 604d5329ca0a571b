/*
 * Binds education-platform categories into reused item_educat_classify rows, showing each
 * EducatClassify's name and count. The status given at construction picks the mode: with 0, each
 * bind gives the row at selectorIndex the highlighted style and every other row the default style;
 * any other value leaves colours untouched. setSelector is the one place both styles are applied,
 * so getView and outside callers restyle rows the same way.
 */
package com.privemex.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.bean.EducatClassify;

import java.util.List;

/**
 * 教育平台分类及分类右侧图标
 */
public class EducatClassifyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Position highlighted in mode 0; starts at the first row.
     */
    private int selectorIndex=0;//分类默认选中的位置
    private List<EducatClassify> classifies;
    /**
     * 0是左侧分类1是右侧平台
     */
    private int status;

    public EducatClassifyAdapter(List<EducatClassify> classifies, Context context,int status){
        this.classifies=classifies;
        this.context = context;
        this.status =status;
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public Object getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHodler vh;
        // A new row caches its views in a ViewHodler tag, and a reused row reads that tag back
        // instead of calling findViewById again.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_educat_classify, null);
            vh = new ViewHodler();
            vh.root = (RelativeLayout) view.findViewById(R.id.rt_root);
            vh.name = (TextView) view.findViewById(R.id.tv_name);
            vh.num = (TextView) view.findViewById(R.id.tv_num);
            vh.ico=(ImageView) view.findViewById(R.id.iv_right_ico);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHodler) view.getTag();
        }
        if (status==0){//左侧平台
            // As the second argument the holder is highlighted (tabColorSelected background, white
            // text); as the first it gets the cdeae8 background with tabColorSelected text. Both
            // branches are needed because a reused row may still carry the other style.
            if (selectorIndex == position) {
                setSelector(null, vh);
            } else {
                setSelector(vh, null);
            }
        }

        vh.name.setText(classifies.get(position).getName());
        // Appending to an empty string turns the count into text, so setText does not read it as a
        // resource id.
        vh.num.setText(classifies.get(position).getNum()+"");
        return view;
    }

    class ViewHodler {
        RelativeLayout root;
        TextView name;
        TextView num;
        ImageView ico;
    }

    /**
     * 设置左侧分类文字颜色
     * @param vh
     */
    public void setLeftColor(ViewHodler vh) {
            // Applies the same colours as the unselected branch of setSelector.
            vh.root.setBackgroundColor(context.getResources().getColor(R.color.cdeae8));
            vh.name.setTextColor(context.getResources().getColor(R.color.tabColorSelected));
            vh.num.setTextColor(context.getResources().getColor(R.color.tabColorSelected));
    }
    public void setpopupColor(ViewHodler vh){
            vh.ico.setVisibility(View.VISIBLE);
    }
    /**
     * Both views must be rows built by this adapter, because their tags are cast to ViewHodler.
     */
    public void setSelector(View cur, View tag) {
        setSelector((ViewHodler) cur.getTag(), (ViewHodler) tag.getTag());
    }

    public void setSelector(ViewHodler cur, ViewHodler tag) {
        // Either argument may be null, so one call can restore the old row, highlight the new one,
        // or do both.
        if (cur!=null){//未选中项恢复默认颜色
        cur.root.setBackgroundColor(context.getResources().getColor(R.color.cdeae8));
        cur.name.setTextColor(context.getResources().getColor(R.color.tabColorSelected));
        cur.num.setTextColor(context.getResources().getColor(R.color.tabColorSelected));
        }

        if (tag!=null){
        tag.root.setBackgroundColor(context.getResources().getColor(R.color.tabColorSelected));
        tag.name.setTextColor(context.getResources().getColor(R.color.colorWhite));
        tag.num.setTextColor(context.getResources().getColor(R.color.colorWhite));
    }

    }

    public int getSelectorIndex() {
        return selectorIndex;
    }

    /**
     * Only stores the index; rows keep their colours until the list is bound again.
     */
    public void setSelectorIndex(int selectorIndex) {
        this.selectorIndex = selectorIndex;
    }
    public List<EducatClassify> getClassifies() {
        return classifies;
    }

    /**
     * Replaces the list and redraws at once; selectorIndex is not reset.
     */
    public void setClassifies(List<EducatClassify> classifies) {
        this.classifies = classifies;
        notifyDataSetChanged();
    }
}
