/*
 * Shows a borrowing history as rows of cover, title, borrow date and return date, reusing row
 * views through a ViewHolder tag. Each cover is loaded with Picasso from a fixed host followed by
 * the record's picUrl. Both dates are cut to the text before the last space, and their slashes are
 * turned into dashes.
 */
package com.privemex.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.bean.dataview.HisBorrowBookDTO;

import java.util.List;

/**
 * 历史借阅的adapter
 */
public class HistoryBorrowAdapter extends BaseAdapter {
    private Context context;
    private List<HisBorrowBookDTO>hisBorrowBookDTOs;
    public HistoryBorrowAdapter(Context context, List<HisBorrowBookDTO> hisBorrowBookDTOs) {
        this.context = context;
        this.hisBorrowBookDTOs = hisBorrowBookDTOs;
    }
    @Override
    public int getCount() {
        return hisBorrowBookDTOs.size();
    }
    @Override
    public Object getItem(int position) {
        return hisBorrowBookDTOs.get(position);
    }
    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if(convertView==null){
            view=View.inflate(context, R.layout.item_history_borrow,null);
            holder=new ViewHolder();
            holder.iv_picUrl=(ImageView)view.findViewById(R.id.iv_picUrl);
            holder.tv_bookName=(TextView)view.findViewById(R.id.tv_bookName);
            holder.tv_borrow_date=(TextView)view.findViewById(R.id.tv_borrow_date);
            holder.tv_return_date=(TextView)view.findViewById(R.id.tv_return_date);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }
        HisBorrowBookDTO hisBorrowBookDTO = hisBorrowBookDTOs.get(position);
        // Picasso scales the cover to 108 by 157 pixels and crops it from the centre; book_default
        // is shown if the load fails.
        Picasso.with(context)
                .load("http://www.bookcovers.example" + hisBorrowBookDTO.getPicUrl())
                .resize(108,157)
                .error(R.mipmap.book_default)
                .centerCrop()
                .into(holder.iv_picUrl);
        holder.tv_bookName.setText(hisBorrowBookDTO.getBookName());
        if (!TextUtils.isEmpty(hisBorrowBookDTO.getBorrowDate())){
            // Keeps the text before the last space and swaps slashes for dashes, so "A/B/C 10:30"
            // becomes "A-B-C". The value must hold at least one space, because lastIndexOf returns
            // -1 otherwise and substring then throws.
            holder.tv_borrow_date.setText(hisBorrowBookDTO.getBorrowDate().substring(0,hisBorrowBookDTO.getBorrowDate().lastIndexOf(" ")).replaceAll("/","-"));
        }
        if (!TextUtils.isEmpty(hisBorrowBookDTO.getRestoreDate())){
            holder.tv_return_date.setText(hisBorrowBookDTO.getRestoreDate().substring(0,hisBorrowBookDTO.getRestoreDate().lastIndexOf(" ")).replaceAll("/","-"));
        } else {
            // Cleared here so a reused row does not keep the previous book's return date.
            holder.tv_return_date.setText("");
        }
       return view;
    }

    class ViewHolder{
        ImageView iv_picUrl;//封面
        TextView tv_bookName;//书名
        TextView tv_borrow_date;//借阅时间
        TextView tv_return_date;//归还时间
    }
}
