/*
 * Shows a purchase ranking in which each PurchaseRankingDTO row has its rank, organisation name, a
 * figure, a unit and an icon chosen by rank. The unit flag fixed at construction decides the
 * figure: with 0 it is the amount with the 元 suffix, with any other value it is the sold quantity
 * with the 册 suffix.
 */
package com.privemex.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.bean.PurchaseRankingDTO;

import java.util.List;

/**
 * 类说明       采购排名适配器
 */
public class RankingAdapter extends BaseAdapter {

    private final Context context;
    /**
     * 0 means amount and any other value means quantity; it is final, so showing the other figure
     * needs a new adapter.
     */
    private final int unit;
    /*
        数据存放
     */
    private List<PurchaseRankingDTO> prs;

    @Override
    public int getCount() {
        return prs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view;
        PurchaseRankingDTO pr = prs.get(position);
        if (convertView != null) {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_purchase_ranking, null);
            vh = new ViewHolder();
            vh.rankingIco = (ImageView) view.findViewById(R.id.iv_ranking_ico);
            vh.rankingTop = (TextView) view.findViewById(R.id.tv_ranking_num);
            vh.orgName = (TextView) view.findViewById(R.id.tv_org_name);
            vh.amount = (TextView) view.findViewById(R.id.tv_ranking_amount);
            vh.unit = (TextView) view.findViewById(R.id.textView6);
            view.setTag(vh);
        }
        // String.valueOf turns the rank into text so setText does not read the int as a resource
        // id.
        vh.rankingTop.setText(String.valueOf(pr.getRankTop()));
        vh.orgName.setText(pr.getOrgName());
        if(unit == 0) {
            vh.amount.setText(pr.getAmount());
            vh.unit.setText("元");
        }else{
            // A null or empty sell count is shown as "0" instead of a blank cell.
            vh.amount.setText(TextUtils.isEmpty(pr.getSellNum())?"0":pr.getSellNum());
            vh.unit.setText("册");
        }
        // Ranks 1, 2 and 3 each get their own icon; every other value, including 0 or negatives,
        // gets rank_top_other. The icon is set on every bind because the row may be reused.
        switch (pr.getRankTop()) {
            case 1:
                vh.rankingIco.setImageResource(R.mipmap.rank_top_one);
                break;
            case 2:
                vh.rankingIco.setImageResource(R.mipmap.rank_top_two);
                break;
            case 3:
                vh.rankingIco.setImageResource(R.mipmap.rank_top_three);
                break;
            default:
                vh.rankingIco.setImageResource(R.mipmap.rank_top_other);
                break;
        }
        return view;
    }

    /*构造方法
    * 参数一：上下文
    * 参数二：采购排名List
    * 参数三：采购排名单位类型  0：金额、1：采购量
    * */
    public RankingAdapter(Context context, List<PurchaseRankingDTO> prs, int unit) {
        this.context = context;
        this.prs = prs;
        this.unit = unit;
    }

    public List<PurchaseRankingDTO> getPrs() {
        return prs;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the change to show.
     */
    public void setPrs(List<PurchaseRankingDTO> prs) {
        this.prs = prs;
    }

    class ViewHolder {
        ImageView rankingIco; //排名图标
        TextView rankingTop;  //排名、名次
        TextView orgName;    //机构名称
        TextView amount;      //采购、金额
        TextView unit;
    }
}
