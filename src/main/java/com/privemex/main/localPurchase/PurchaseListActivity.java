/*
 * Looks up books by an ISBN passed in the launching intent and lets the user pick one from a
 * pull-to-refresh list. startEntry prepares the views and adapter, then loadData shows a loading
 * dialog and starts a QueryCIPBookInfo request whose answer arrives on handler. The handler
 * expects what 1 for success, with the list in obj, and what 2 for failure. A success with exactly
 * one match skips the list and opens the detail screen directly. Several matches replace the
 * contents of details, which the adapter and the item-click handler both read. Both paths to the
 * detail screen go through toPurchaseInfo.
 */
package com.privemex.main.localPurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.http.imp.QueryCIPBookInfo;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.view.LoadingDialog;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_purchase_list)
public class PurchaseListActivity extends BaseActivity {
    /**
     * Created lazily in loadData and discarded by the handler after each response, so every load
     * shows a fresh dialog.
     */
    private LoadingDialog loadingDialog;
    @ViewInject(R.id.iv_error_ico)
    private ImageView iv_error_ico;
    @ViewInject(R.id.tv_error_msg)
    private TextView tv_error_msg;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.error)
    private LinearLayout error;
    @ViewInject(R.id.lv_purchase)
    private PullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Shared by PurchaseAdapter, the handler and the item-click handler; it is refilled in place
     * rather than replaced, so the adapter keeps reading the same list.
     */
    private List<BooksInPrintDetail> details;
    private PurchaseAdapter adapter;
    private String isbn;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // Must run before loadData, because the handler uses adapter and details as soon as a
        // response arrives.
        initData();
        // Kept in a field so pull-to-refresh can rerun the same lookup; with no ISBN nothing is
        // requested and the list stays empty.
        isbn = getIntent().getStringExtra("isbn");
        if(!TextUtils.isEmpty(isbn)){
            loadData(isbn);
        }
    }

    public void initData(){
        tv_comm_top_title.setText("现采扫书");
        pullToRefreshLayout.setOnRefreshListener(new pullListener());
        listView.setCanPull(true,false);
        details = new ArrayList<BooksInPrintDetail>();
        adapter = new  PurchaseAdapter(this);
        listView.setAdapter(adapter);
    }

    public void loadData(String isbn){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this,"正在加载中");
        }
        loadingDialog.show();
        QueryCIPBookInfo query = new QueryCIPBookInfo();
        // Only the isbn field and the handler are supplied; the response is posted back to handler
        // rather than returned here.
        query.addCommnet(null,"isbn",isbn,null,null,null,null,null,null,handler,0);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Nulling the dialog after dismissing it makes the next loadData build a new one.
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            switch (msg.what){
                case 1:
                    if(pullToRefreshLayout != null){
                        // The refresh indicator is ended with 0 on success and with 1 on failure.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                    if(msg.obj != null){
                        List<BooksInPrintDetail> bds = (List<BooksInPrintDetail>) msg.obj;
                        // A single match opens its detail screen and then finishes this one, so
                        // Back skips the list; an empty list takes the else branch and shows no
                        // rows with the error panel hidden.
                        if(bds.size() == 1){
                            toPurchaseInfo(bds.get(0));
                            setError(true);
                            finish();
                        }else{
                            if(details == null){
                                details = new ArrayList<BooksInPrintDetail>();
                            }
                            // Clearing before addAll replaces the old results instead of appending
                            // to them.
                            details.clear();
                            details.addAll(bds);
                            adapter.notifyDataSetChanged();
                            setError(true);
                        }
                    }else{
                        // A null result is treated as an unknown barcode, not as a network
                        // failure.
                        setErrorMsg(true);
                    }
                    break;
                case 2:
                    // Failure shows the generic error image and text instead of the
                    // invalid-barcode message.
                    setErrorMsg(false);
                    if(pullToRefreshLayout != null){
                        pullToRefreshLayout.refreshFinish(1);
                    }
                    break;
            }
        }
    };

    class PurchaseAdapter extends BaseAdapter {
        private Context context;

        public PurchaseAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts the activity's details list directly, so initData must have created it before
            // the list view is laid out.
            return details.size();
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
            View inflate;
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // ViewHolder is stored as the tag so findViewById runs once per row view.
            if (convertView == null) {
                inflate = View.inflate(context, R.layout.item_purchase, null);
                holder = new ViewHolder();
                holder.tv_book_name = (TextView) inflate.findViewById(R.id.tv_bib_name);
                holder.tv_is_ebook = (TextView) inflate.findViewById(R.id.tv_is_ebook);
                holder.tv_author = (TextView) inflate.findViewById(R.id.tv_author);
                holder.tv_price = (TextView) inflate.findViewById(R.id.tv_price);
                holder.tv_pub_name = (TextView) inflate.findViewById(R.id.tv_pub_name);
                holder.tv_pub_time = (TextView) inflate.findViewById(R.id.tv_pub_time);
                holder.tv_isbn = (TextView) inflate.findViewById(R.id.tv_isbn);
                holder.iv_picUrl = (ImageView) inflate.findViewById(R.id.iv_picUrl);
                inflate.setTag(holder);
            } else {
                inflate = convertView;
                holder = (ViewHolder) inflate.getTag();
            }
            holder.tv_book_name.setText(details.get(position).getBibName());
            // An ebook value of 0 shows the "has e-book" label; any other number shows "no
            // e-book".
            holder.tv_is_ebook.setText(Integer.valueOf(details.get(position).getEbook()) == 0 ? "有电子书" : "无电子书");
            holder.tv_author.setText(details.get(position).getAuthor());
            holder.tv_price.setText(details.get(position).getPrice());
            holder.tv_pub_name.setText(details.get(position).getPubName());
            holder.tv_pub_time.setText(details.get(position).getPubTime());
            holder.tv_isbn.setText(details.get(position).getIsbn());
            // picUrl is relative and is appended to a fixed server address; the image is scaled to
            // 100×140, centre-cropped, and replaced by the default book image if loading fails.
            Picasso.with(context)
                    .load("http://www.books-server.example" + details.get(position).getPicUrl())
                    .resize(100, 140)
                    .centerCrop()
                    .error(R.mipmap.book_default)
                    .into(holder.iv_picUrl);
            return inflate;
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class,value = R.id.lv_purchase)
    private void ontemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes details directly, matching the order the adapter draws rows
        // in.
        BooksInPrintDetail detail = details.get(position);
        toPurchaseInfo(detail);
    }

    @Event({R.id.iv_comm_top_back})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_comm_top_back:
                finish();
                break;
        }
    }

    public void toPurchaseInfo(BooksInPrintDetail detail){
        Intent intent = new Intent();
        intent.setClass(this,PurchaseBibInfoActivity.class);
        // Intent extras only accept Serializable or Parcelable objects, so BooksInPrintDetail must
        // be one of these; the detail screen reads it back under the "data" key.
        intent.putExtra("data",detail);
        startActivity(intent);
    }

    /**
     * true hides the error panel and false shows it.
     */
    public void setError(boolean status) {
        if (status) {
            error.setVisibility(View.GONE);
        } else {
            error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always shows the panel first; true selects the no-data image with the invalid-barcode text,
     * false selects the page-error image and text.
     */
    public void setErrorMsg(boolean status){
        setError(false);
        if(status){
            iv_error_ico.setImageResource(R.mipmap.no_search_data);
            tv_error_msg.setText("您扫描的条形码无效");
        }else{
            iv_error_ico.setImageResource(R.mipmap.page_error);
            tv_error_msg.setText("抱歉,画面已丢失");
        }
    }

    public class pullListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A pull-down repeats the original ISBN lookup and replaces the current rows with the
            // new results.
            if(!TextUtils.isEmpty(isbn)){
                loadData(isbn);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    }

    class ViewHolder{
        TextView tv_book_name;
        TextView tv_is_ebook;
        TextView tv_author;
        TextView tv_price;
        TextView tv_pub_name;
        TextView tv_pub_time;
        TextView tv_isbn;
        ImageView iv_picUrl;
    }
}
