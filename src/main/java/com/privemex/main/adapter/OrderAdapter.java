/*
 * Lists book reservations, binding each OrderBook's cover, title, reservation time and pickup
 * address into a reused row. getcBorrowNum then puts the row in one of two states: above zero it
 * shows the arrived mark and the hold-until date; otherwise it shows a cancel button. A tap on
 * cancel passes only the row position to the ItemListener, so the owner must map that position to
 * its own list and refresh this adapter itself.
 */
package com.privemex.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.bean.dataview.OrderBook;

import java.util.List;

/**
 * 我的预约的adapter
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    private List<OrderBook>orderBookDTOs;

    public OrderAdapter(Context context, List<OrderBook> orderBookDTOs) {
        this.context = context;
        this.orderBookDTOs = orderBookDTOs;
    }

    @Override
    public int getCount() {
        return orderBookDTOs.size();
    }

    @Override
    public Object getItem(int position) {
        return orderBookDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if(convertView==null){
            view=View.inflate(context, R.layout.item_minne_order,null);
            holder=new ViewHolder();
            holder.iv_picUrl=(ImageView)view.findViewById(R.id.iv_picUrl);
            holder.tv_bookName=(TextView)view.findViewById(R.id.tv_bookName);
            holder.tv_order_date=(TextView)view.findViewById(R.id.tv_order_date);
            holder.tv_Take_add=(TextView)view.findViewById(R.id.tv_Take_add);
            holder.tv_retain_last_date=(TextView)view.findViewById(R.id.tv_retain_last_date);
            holder.tv_cancel=(TextView)view.findViewById(R.id.tv_cancel);
            holder.tv_arrived=(TextView)view.findViewById(R.id.tv_arrived);
            holder.ll_retain_last_date=(LinearLayout)view.findViewById(R.id.ll_retain_last_date);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }
        OrderBook orderBookDTO = orderBookDTOs.get(position);
        // The cover URL is the fixed host followed by picUrl; the image is scaled to 108 by 157,
        // cropped from the centre, and replaced by book_default if the load fails.
        Picasso.with(context)
                .load("http://www.bookcovers.example" + orderBookDTO.getPicUrl())
                .resize(108,157)
                .error(R.mipmap.book_default)
                .centerCrop()
                .into(holder.iv_picUrl);
        holder.tv_bookName.setText(orderBookDTO.getBookName());
        holder.tv_order_date.setText(orderBookDTO.getAgreementTime());//预约日期
        holder.tv_Take_add.setText(orderBookDTO.getColladdr());//取书地址
        // Each branch sets the visibility of all three views because rows are reused and may still
        // show the other state. INVISIBLE, not GONE, keeps the row the same size in both states.
        if (orderBookDTO.getcBorrowNum()>0){//大于0已到馆，显示已到馆和预留日期；否则显示取消
            holder.tv_cancel.setVisibility(View.INVISIBLE);
            holder.tv_arrived.setVisibility(View.VISIBLE);
            holder.ll_retain_last_date.setVisibility(View.VISIBLE);
            holder.tv_retain_last_date.setText(orderBookDTO.getSaveTime());//预留日期
        }else {
            holder.tv_cancel.setVisibility(View.VISIBLE);
            holder.tv_arrived.setVisibility(View.INVISIBLE);
            holder.ll_retain_last_date.setVisibility(View.INVISIBLE);
            // A new listener is set on each bind so a reused row reports its current position, not
            // the one it was first built for. In the arrived state the old listener stays, but an
            // invisible view receives no clicks.
            holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it may be set after the adapter is
                    // attached; with none set the tap does nothing.
                    if (itemListener!=null){
                        itemListener.itemClick(position);
                    }
                }
            });
        }
        return view;
    }

    class ViewHolder{
        ImageView iv_picUrl;//图片
        TextView tv_bookName;//书名
        TextView tv_order_date;//日期
        TextView tv_Take_add;//取书地址
        TextView tv_retain_last_date;//保留最后日期
        TextView tv_cancel;//取消预约
        TextView tv_arrived;//已到馆
        LinearLayout ll_retain_last_date;//显示预留日期的ll
    }

    private ItemListener itemListener;
    public interface ItemListener{
        public void itemClick(int position);
    }
    public ItemListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
