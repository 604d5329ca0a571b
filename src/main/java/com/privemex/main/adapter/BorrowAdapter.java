/*
 * Renders borrowed books as list rows, reused through a ViewHolder. Each row shows the cover,
 * title, barcode, borrow and return dates trimmed to the date part, and a remaining or overdue day
 * count. Renew and subtenancy buttons appear only while days remain, and their clicks are
 * forwarded to an optional ItemListener with the row position.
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
import com.privemex.bean.BorrowBookDTO;

import java.util.List;

public class BorrowAdapter extends BaseAdapter {
    private Context context;
    private List<BorrowBookDTO> borrowBookDTOs;

    public BorrowAdapter(Context context, List<BorrowBookDTO> borrowBookDTOs) {
        this.context = context;
        this.borrowBookDTOs = borrowBookDTOs;
    }

    @Override
    public int getCount() {
        // One row per borrowed book; the constructor keeps the list reference it is given.
        return borrowBookDTOs.size();
    }

    @Override
    public Object getItem(int position) {
        return borrowBookDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_current_borrow, null);
            mViewHolder = new ViewHolder();
            mViewHolder.iv_picUrl = (ImageView) view.findViewById(R.id.iv_picUrl);
            mViewHolder.tv_bookName = (TextView) view.findViewById(R.id.tv_bookName);
            mViewHolder.tv_isbn = (TextView) view.findViewById(R.id.tv_isbn);
            mViewHolder.tv_borrow_date = (TextView) view.findViewById(R.id.tv_borrow_date);
            mViewHolder.tv_return_date = (TextView) view.findViewById(R.id.tv_return_date);
            mViewHolder.tv_renew = (TextView) view.findViewById(R.id.tv_renew);
            mViewHolder.subtenancy = (TextView) view.findViewById(R.id.subtenancy);
            mViewHolder.tv_surplus_date = (TextView) view.findViewById(R.id.tv_surplus_date);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Picasso loads the cover from the fixed host prefix plus picUrl at 108x157, showing
        // book_default while loading or on failure. The barcode goes into the tv_isbn view.
        BorrowBookDTO dto = borrowBookDTOs.get(position);
        //封面
        Picasso.with(context)
                .load("http://www.bookhost.example" + dto.getPicUrl())
                .resize(108, 157)
                .placeholder(R.mipmap.book_default)
                .error(R.mipmap.book_default)
                .centerCrop()
                .into(mViewHolder.iv_picUrl);
        //书名
        mViewHolder.tv_bookName.setText(dto.getBookName());
        //条形码
        mViewHolder.tv_isbn.setText(dto.getBarCode());
        //借阅日期
        if (!TextUtils.isEmpty(dto.getBorrowDate())) {
            // Keeps the text before the last space and turns '/' into '-'. "Y/M/D hh:mm" becomes
            // "Y-M-D". An empty date clears the text.
            mViewHolder.tv_borrow_date.setText(
                    dto.getBorrowDate().substring(0, dto.getBorrowDate().lastIndexOf(" ")).replaceAll("/", "-"));
        } else {
            mViewHolder.tv_borrow_date.setText("");
        }
        //归还日期
        if (!TextUtils.isEmpty(dto.getRestoreDate())) {
            // Same trimming as the borrow date.
            mViewHolder.tv_return_date.setText(
                    dto.getRestoreDate().substring(0, dto.getRestoreDate().lastIndexOf(" ")).replaceAll("/", "-"));
        } else {
            mViewHolder.tv_return_date.setText("");
        }
        //剩余天数
        mViewHolder.tv_surplus_date.setText(dto.getRemainDay() >= 0 ? "剩余" + dto.getRemainDay() + "天" : "已超期" + Math.abs(dto.getRemainDay()) + "天");
        // remainDay 5 shows "剩余5天" with both buttons visible. 0 shows "剩余0天" with both hidden. -2
        // shows "已超期2天" through Math.abs, also hidden. INVISIBLE rather than GONE keeps the
        // buttons' space, so all rows keep one layout.
        if (dto.getRemainDay() > 0) {
            mViewHolder.tv_renew.setVisibility(View.VISIBLE);
            mViewHolder.subtenancy.setVisibility(View.VISIBLE);
            // Listeners read itemListener at click time, so a listener set after binding is still
            // used; with none set, clicks do nothing.
            mViewHolder.tv_renew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.renewOnClick(position);
                    }
                }
            });

            mViewHolder.subtenancy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.subtenancyOnClick(position);
                    }
                }
            });
        } else {
            mViewHolder.tv_renew.setVisibility(View.INVISIBLE);
            mViewHolder.subtenancy.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Both callbacks receive the position of the row whose button was pressed.
     */
    public interface ItemListener {
        /**
         * 续借
         */
        void renewOnClick(int position);

        /**
         * Called from the subtenancy button, which is shown only on rows with days remaining.
         */
        void subtenancyOnClick(int position);
    }


    private ItemListener itemListener;

    public ItemListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    class ViewHolder {
        ImageView iv_picUrl;
        TextView tv_bookName, tv_isbn, tv_borrow_date, tv_return_date, tv_renew, subtenancy,tv_surplus_date;

    }


}
