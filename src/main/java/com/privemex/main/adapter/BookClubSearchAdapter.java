/*
 * Shows a fixed number of book club search rows, each generated only from its position and
 * carrying a join button. Rows are reused through a ViewHolder. Each bind sets the name, the
 * member count and the cover image, then attaches a fresh click listener that calls addBookClub,
 * which answers with a toast.
 */
package com.privemex.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.privemex.R;

public class BookClubSearchAdapter extends BaseAdapter{

    private Context context;
    private int count;

    public BookClubSearchAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds each row from its position alone. Position 3 gives the name suffix 3 and the member
     * count text "103", because position + 100 is added as ints before the string concatenation.
     * Every row loads the same fixed cover image, resized to 100x136 and center-cropped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null){
            convertView = View.inflate(context, R.layout.book_club_search_item, null);

            holder = new ViewHolder();
            holder.bookClubIco = (ImageView) convertView.findViewById(R.id.iv_book_club_ico);
            holder.bookClubName = (TextView) convertView.findViewById(R.id.book_club_name);
            holder.bookClubNum = (TextView) convertView.findViewById(R.id.tv_book_club_num);
            holder.addBookClub = (ImageButton) convertView.findViewById(R.id.iv_add_book_club);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        //书友会名称
        holder.bookClubName.setText("武汉书友会" + position);
        //书友会人数
        holder.bookClubNum.setText(position + 100 + "");
        //书友会图片
        Picasso.with(context)
                .load("http://pic2.jiu3000.com/upload/2015/4/1/7/1435712294351055.jpg_518x700.jpg")
                .resize(100, 136)
                .centerCrop()
                .into(holder.bookClubIco);
        //设置监听
        final ViewHolder finalHolder = holder;
        // A new listener is set on every bind, so a recycled row reports its current position and
        // reads the name text of its own holder.
        holder.addBookClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookClub(position, finalHolder.bookClubName.getText().toString());
            }
        });
        return convertView;
    }

    class ViewHolder{
        ImageView bookClubIco;
        TextView bookClubName;
        TextView bookClubNum;
        ImageButton addBookClub;
    }
    /**
     * Reports the join only as a short toast naming the club; position is not used here.
     */
    public void addBookClub(int position, String bookClubName){
        Toast.makeText(context, "加入"+bookClubName, Toast.LENGTH_SHORT).show();
    }
}
