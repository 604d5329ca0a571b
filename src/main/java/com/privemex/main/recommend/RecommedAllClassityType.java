/*
 * Shows a paged list of books for one classification, which arrives as JSON in the launching
 * intent, and lets the user narrow it to one child classification, switch between all and sample
 * search, and sort by publication time or popularity. Every click handler records its choice in a
 * field or in message.arg1 and posts a Message to handler. The handler updates code, contentId or
 * sortKey, disables the button that is now selected, and calls classifySearch. classifySearch
 * restarts at page 1 through QueryBibGidByClassifyForPage, whose results return to the same
 * handler, keyed by the what value passed to onLoad. initUI must run before measure and the first
 * search, because both read childs, newChosen and oldChosen.
 */
package com.privemex.main.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.main.recommend.bean.Classification;
import com.privemex.main.recommend.http.QueryBibGidByClassifyForPage;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableListView;

import de.mrapp.android.util.DisplayUtil;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the xUtils ContentView annotation; each ViewInject field is filled from it
 * before startEntry runs.
 */
@ContentView(R.layout.activity_classifytype_all)
public class RecommedAllClassityType extends BaseActivity{

    @ViewInject(R.id.tv_comm_top_title)
    private TextView title;  //标题

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pullLayout;   //下拉刷新控件

    @ViewInject(R.id.lv_listview)
    private PullableListView listView;   //列表数据

    @ViewInject(R.id.ll_loading)
    private LinearLayout llLoading;  //页面正在加载
    @ViewInject(R.id.tv)
    private TextView tvLoading ;  //加载文本说明

    @ViewInject(R.id.ll_error)
    private LinearLayout llError; //数据异常

    @ViewInject(R.id.gv_alltype)
    private GridView gvAllType;  //所有分类数据

    @ViewInject(R.id.tv_all_classify)
    private TextView tvAllClassify;  //所有分类

    @ViewInject(R.id.ll_group)
    private LinearLayout llGroup;

    @ViewInject(R.id.tv_all_search)
    private TextView tvAllSearch;  //所有检索

    @ViewInject(R.id.tv_sample_search)
    private TextView tvSampleSearch;  //样本检索

    @ViewInject(R.id.tv_popularity)
    private TextView tvPopularity;  //按人气

    @ViewInject(R.id.tv_publication_time)
    private TextView tvPublicationTime;   //按出版时间


    /**
     * Indexed by sortKey: 0 gives "pudDate", set by the publication-time button, and 1 gives
     * "recommendCount", set by the popularity button.
     */
    private static String[] sortKeys={"pudDate","recommendCount"};

    /**
     * Number of children placed in the llGroup row: 3, or fewer when childs is smaller. The
     * handler also uses it to tell whether an index has a view in llGroup.
     */
    private int size=3;
    private QueryBibGidByClassifyForPage queryBibGidByClassifyForPage;  //加载数据网络

    private ListViewAdapter booksAdapter;  //listViwe数据适配器
    private List<BooksInPrintDetail> books;


    private ClassifyAdapter classifyAdapter;  //分类数据适配器
    private List<Classification> childs;
    private Classification classification;
    private String code;

    /**
     * One-based page sent to the query; load-more raises it, and the handler lowers it again when
     * a page fails.
     */
    private int currentPage=1;
    /**
     * Index into childs, where -1 means the whole parent classification. Click handlers set
     * newChosen before posting; oldChosen marks the item currently shown as selected.
     */
    private int oldChosen=-1;
    private int newChosen=-1;
    /**
     * 0 for all search and 1 for sample search, passed straight to the query.
     */
    private int contentId=0;
    private int sortKey=0;
    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initUI();
        measure();
        // The first search uses the code chosen in initUI; classifySearch does not read its
        // position argument.
        new Thread(){
            @Override
            public void run() {
                classifySearch(newChosen);
            }
        }.start();

    }

    private void initUI() {
        // The JSON is parsed twice: once as the parent Classification, and once to pull its
        // "child" array into childs.
        String json=getIntent().getStringExtra("classiyf");;
        classification=(Classification)JSON.parseObject(json,Classification.class);
        childs= JSON.parseArray(JSON.parseObject(json).getString("child"),Classification.class);
        newChosen=getIntent().getIntExtra("position",-1);
        // Position -1 keeps the parent's code; for example, position 2 searches with the code of
        // the third child.
        code=newChosen==-1?classification.getCode():childs.get(newChosen).getCode();

        boolean isSname = getIntent().getBooleanExtra("isSname", false);

        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // Keeps the title to one line of about ten ems, ending in an ellipsis.
        title.setMaxEms(10);
        if (isSname){
            title.setText(classification.getSname());;
        }else {
            title.setText(classification.getName());;
        }

        tvLoading.setText("正在检索，请稍候...");

        // Opening on a child enables the "all classifications" button so the user can return to
        // the parent.
        if (newChosen>=0){
            oldChosen=newChosen;
            tvAllClassify.setEnabled(true);
        }

        listView.setCanPull(false,true);
        pullLayout.setOnRefreshListener(new MyOnRefreshListener());  //设置刷新事件监听

        // The grid lists every child, while llGroup shows only the first size of them.
        classifyAdapter=new ClassifyAdapter();
        gvAllType.setAdapter(classifyAdapter);
    }

    private void setGroup(){

        // With two children size becomes 2 and each item gets half the row. With five, only the
        // first three appear in the row and the rest appear only in the grid.
        if (childs.size()<3){
            size=childs.size();
        }
        for (int i = 0; i < size; i++) {
            //为了子节点平均分配每一行 使用LinearLayout.LayoutParams
            TextView textView = getItemView(llGroup.getWidth()/size, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setText(childs.get(i).getName());
            // The tag holds the child index, which the click reads back as newChosen.
            textView.setTag(i);
            // A disabled item is drawn as selected, so the child chosen at start begins disabled.
            if (oldChosen==i){
                textView.setEnabled(false);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click only records newChosen; the handler performs the switch and the
                    // reload.
                    Message message=handler.obtainMessage();
                    message.what=R.id.tv_all_classify;

                    newChosen= (int) view.getTag();

                    handler.sendMessage(message);
                }
            });
            llGroup.addView(textView);
        }
    }


    private void measure() {

        ViewTreeObserver vto = llGroup.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override

            public void onGlobalLayout() {

                // Removing the listener on its first call makes setGroup run once; a second run
                // would append a duplicate set of items to llGroup.
                llGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
               setGroup();

            }

        });

    }

    /**
     * 根据加载的数据集合，初始化listView的数据
     */
    public void initData(List<BooksInPrintDetail> books) {


        // The adapter is given the same list object as the books field, so load-more can append to
        // books and the adapter sees the new rows.
        booksAdapter = new ListViewAdapter(this, books);
        listView.setAdapter(booksAdapter);
    }

    /**
     * 按当前分类重新检索第一页
     */
    public void classifySearch(int position){
        // Clears any earlier error and shows the loading panel until the handler gets the page.
        if(llError.isShown()){
            llError.setVisibility(View.INVISIBLE);
        }

        if(!llLoading.isShown()){
            llLoading.setVisibility(View.VISIBLE);
        }

        // Records the new selection so the next switch knows which item to re-enable.
        oldChosen=newChosen;
        currentPage=1;
        // The what value bibliography_details tells the handler to replace the list, not append to
        // it.
        onLoad(R.string.bibliography_details,currentPage);  //加载图书信息
    }

    /**
     * Builds one styled child item. Width and height are in pixels or LayoutParams constants; the
     * grid passes -2, which is WRAP_CONTENT.
     */
    public TextView getItemView(int width, int height) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(DisplayUtil.dpToPixels(this, 10),(DisplayUtil.dpToPixels(this, 6)), DisplayUtil.dpToPixels(this, 10),DisplayUtil.dpToPixels(this, 6));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.lib_menu_title));
        // The selector background draws the disabled state as selected; the handler relies on
        // this.
        textView.setBackgroundResource(R.drawable.selector_classfytype_bg);
        textView.setEnabled(true);
        return textView;
    }

    class ClassifyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return childs.size();
        }

        @Override
        public Object getItem(int position) {
            return childs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView view=null;
            // Recycled cells are reused as they are; the enabled state below is reset in both
            // branches, so an old selection does not carry over.
            if (convertView!=null){
                view=(TextView) convertView;
            }else {
                view=(TextView) getItemView(-2, -2);
            }
            // Only the cell at oldChosen is disabled; with oldChosen -1, every cell is enabled.
            if (oldChosen==position){
                view.setEnabled(false);
            }else {
                view.setEnabled(true);
            }
            view.setText(childs.get(position).getName());
            return view;
        }
    }


    /**
     * 下来加载的事件回调处理
     */
    class MyOnRefreshListener implements PullToRefreshLayout.OnRefreshListener{

        /**
         * Pull-down refresh does nothing; only load-more fetches data.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // For example, with totalPage 3 and currentPage 3, the page becomes 4, which is above
            // 3, so "no more" is shown and the page is set back to 3.
            currentPage++;
            if(currentPage>LectureNoticeDTO.totalPage){
                pullLayout.loadmoreFinish(0, R.string.no_load_more);
                currentPage=LectureNoticeDTO.totalPage;
            }else {
                // The what value pulldown_to_load makes the handler append the results to the
                // list.
                onLoad(R.string.pulldown_to_load,currentPage);
            }
        }
    }

    public void onLoad(int what,int currentPage){
        // The query object is created on first use and reused for every later page and search.
        if(queryBibGidByClassifyForPage==null){
            queryBibGidByClassifyForPage=new QueryBibGidByClassifyForPage();
        }
        // Sends the current code, contentId and sort string, with the page and handler. The query
        // reports back to handler with the given what.
        queryBibGidByClassifyForPage.addCommnet(what,code,contentId,sortKeys[sortKey],null,10,currentPage,handler);
    }


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case R.string.bibliography_details:
                    llLoading.setVisibility(View.INVISIBLE);
                    // An arg1 of 1 means success, with the book list in obj.
                    if (msg.arg1==1){
                        books = (List<BooksInPrintDetail>) msg.obj;
                        // An empty first page leaves the previous adapter in place, so the old
                        // list stays shown.
                        if(books.size()>0){
                            initData(books);
                        }
                    }else {
                        llError.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.string.pulldown_to_load:
                    if (msg.arg1==1){
                        List<BooksInPrintDetail> searchs = (List<BooksInPrintDetail>) msg.obj;
                        if(searchs.size()>0){
                            // books is the adapter's own list, so appending and notifying shows
                            // the new rows below the current ones.
                            books.addAll(searchs);
                            booksAdapter.notifyDataSetChanged();
                            pullLayout.loadmoreFinish(0);
                        }else {
                            pullLayout.loadmoreFinish(0, R.string.no_load_more);
                        }
                    }else {
                        pullLayout.loadmoreFinish(1);
                        // Rolling back the page makes the next load-more request the same page
                        // again.
                        currentPage--;
                    }
                    break;
                case R.id.tv_all_search:
                     // arg1 0 comes from the all-search button and 1 from the sample button; the
                     // chosen one is disabled to show it as selected.
                     contentId=msg.arg1;
                    if (contentId==0){
                        tvSampleSearch.setEnabled(true);
                        tvAllSearch.setEnabled(false);
                    }else {
                        tvAllSearch.setEnabled(true);
                        tvSampleSearch.setEnabled(false);
                    }
                    // Any change of filter or sort reloads page 1 for the current classification.
                    classifySearch(oldChosen);

                    break;
                case R.id.tv_publication_time:
                    // 0 selects publication time and 1 selects popularity, matching the order of
                    // sortKeys.
                    sortKey=msg.arg1;
                    if (sortKey==0){
                        tvPopularity.setEnabled(true);
                        tvPublicationTime.setEnabled(false);
                    }else {
                        tvPopularity.setEnabled(false);
                        tvPublicationTime.setEnabled(true);
                    }
                    classifySearch(oldChosen);
                    break;
                case R.id.tv_all_classify:
                    // A negative newChosen, set by the all button, means searching the parent's
                    // code.
                    if (newChosen<0){
                        code=classification.getCode();
                        tvAllClassify.setEnabled(false);  //所有分类设为选中（不可点）状态
                        if (oldChosen>=0){
                            // Only the first size children exist in llGroup; the grid redraws its
                            // cells from oldChosen below.
                            if (oldChosen<size){
                                llGroup.getChildAt(oldChosen).setEnabled(true);
                            }
                        }
                    }else {
                        // For a child, its code is used and the all button becomes clickable
                        // again.
                        code=childs.get(newChosen).getCode();
                        tvAllClassify.setEnabled(true);  //所有分类恢复可点
                        if (oldChosen>=0){  //之前选中的分类恢复可点
                            if (oldChosen<size){
                                llGroup.getChildAt(oldChosen).setEnabled(true);
                            }
                        }

                        // Children past size exist only in the grid, so only row items are
                        // disabled here.
                        if (newChosen<size){
                            llGroup.getChildAt(newChosen).setEnabled(false);
                        }
                    }

                    // classifySearch copies newChosen into oldChosen, so the next switch knows
                    // which item to re-enable. The grid's cells, visible or scrolled away, take
                    // their state from oldChosen when they are drawn.
                    classifySearch(newChosen);
                    classifyAdapter.notifyDataSetChanged();

                    break;

            }
        };
    };


    /**
     * Caches the row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        ImageView cover;
        TextView name;
        TextView author;
        TextView pubName;
        TextView pubTime;
        TextView priced;
        TextView summary;
    }

    class ListViewAdapter extends BaseAdapter {

        /**
         * This is the same list the activity holds, so appends made there show here after
         * notifyDataSetChanged.
         */
        private List<BooksInPrintDetail> books;
        private Context context;


        public ListViewAdapter(Context context, List<BooksInPrintDetail> books) {
            this.context = context;
            this.books = books;
        }

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(context, R.layout.item_books_in_print_search, null);

                holder = new ViewHolder();

                holder.cover = (ImageView) view.findViewById(R.id.iv_cover);
                holder.name = (TextView) view.findViewById(R.id.tv_bib_name);
                holder.author = (TextView) view.findViewById(R.id.tv_author);
                holder.pubName = (TextView) view.findViewById(R.id.tv_pub_name);
                holder.pubTime = (TextView) view.findViewById(R.id.tv_pub_time);
                holder.priced = (TextView) view.findViewById(R.id.tv_priced);
                holder.summary = (TextView) view.findViewById(R.id.tv_book_summary);

                view.setTag(holder);
            }

            // The cover URL is a fixed host, then File.separator, then the book's picUrl.
            setCover("http://www.bookstore.example" + File.separator +books.get(position).getPicUrl(), holder);

            holder.name.setText(books.get(position).getBibName());
            holder.author.setText(books.get(position).getAuthor());
            holder.pubName.setText(books.get(position).getPubName());
            holder.pubTime.setText(books.get(position).getPubTime());
            // The "￥: " prefix is only written when a price is present; a recycled row is cleared.
            if (books.get(position).getPrice()!=null){
                holder.priced.setText("￥: "+books.get(position).getPrice());
            }else {
                holder.priced.setText("");
            }

            // An empty or null summary is shown as an empty string.
            holder.summary.setText(TextUtils.isEmpty(books.get(position).getBookSummary())?"":books.get(position).getBookSummary());
            return view;
        }

        public void setCover(String url, ViewHolder holder) {
            // Loads the cover scaled to the dimen sizes and center-cropped, using the club icon
            // when loading fails.
            Picasso.with(context).load(url)
                    .resizeDimen(R.dimen.books_in_print_cover_width, R.dimen.books_in_print_cover_height)
                    .centerCrop()
                    .error(R.drawable.book_club_ico)
                    .into(holder.cover);
        }
    }

    /**
     * Position -1 opens the whole classification, and any other value indexes the JSON's "child"
     * array. The title uses the full name.
     */
    public static void intentStart(Context context, String json,int position) {
        Intent intent = new Intent(context, RecommedAllClassityType.class);
        intent.putExtra("classiyf", json);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Same as above, but when isSname is true the title shows the classification's short name.
     */
    public static void intentStart(Context context, String json,int position,boolean isSname) {
        Intent intent = new Intent(context, RecommedAllClassityType.class);
        intent.putExtra("classiyf", json);
        intent.putExtra("position", position);
        intent.putExtra("isSname", isSname);
        context.startActivity(intent);
    }

    @Event(value = R.id.iv_back)
    private void backClick(View v) {
        finish();
    }

    @Event(value = R.id.tv_all_classify)
    private void allClassityClick(View v) {
        Message message=handler.obtainMessage();
        message.what=R.id.tv_all_classify;

        // Setting -1 before posting makes the handler switch back to the parent classification.
        newChosen=-1;

        handler.sendMessage(message);
    }

    @Event(value = R.id.tv_all_search)
    private void allSearchClick(View v) {
        Message message=handler.obtainMessage();
        message.what=R.id.tv_all_search;
        // arg1 0 becomes contentId 0, the all-search mode.
        message.arg1=0;

        handler.sendMessage(message);
    }

    @Event(value = R.id.tv_sample_search)
    private void SamplelSearchClick(View v) {
        Message message=handler.obtainMessage();
        message.what=R.id.tv_all_search;
        // Reuses the tv_all_search message with arg1 1, which sets contentId to 1.
        message.arg1=1;

        handler.sendMessage(message);
    }

    @Event(value = R.id.tv_publication_time)
    private void PublicationTimeClick(View v) {
        Message message=handler.obtainMessage();
        message.what=R.id.tv_publication_time;
        // arg1 0 sets sortKey 0, which sorts by "pudDate".
        message.arg1=0;

        handler.sendMessage(message);
    }

    @Event(value = R.id.tv_popularity)
    private void PopularityClick(View v) {
        Message message=handler.obtainMessage();
        // Reuses the tv_publication_time message with arg1 1, which sorts by "recommendCount".
        message.what=R.id.tv_publication_time;
        message.arg1=1;

        handler.sendMessage(message);
    }

    @Event(value = R.id.iv_more)
    private void ivOpenClick(View v) {
        // Toggles between the short row and the full grid. Both use INVISIBLE, so each keeps its
        // place in the layout.
        if (gvAllType.isShown()){
            llGroup.setVisibility(View.VISIBLE);
            gvAllType.setVisibility(View.INVISIBLE);
        }else {
            llGroup.setVisibility(View.INVISIBLE);
            gvAllType.setVisibility(View.VISIBLE);
        }
    }

    @Event(value = R.id.gv_alltype,type = AdapterView.OnItemClickListener.class)
    private void classifyOnItemClick(AdapterView<?> parent, View view, int position, long id) {

        Message message=handler.obtainMessage();
        message.what=R.id.tv_all_classify;

        // A grid position is the same index into childs that row items carry in their tags.
        newChosen=position;

        handler.sendMessage(message);
    }


    @Event(value = R.id.lv_listview,type = AdapterView.OnItemClickListener.class)
    private void booksOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped row, using the list the adapter shows.
        RecommDetailActivity.intentStart(this, books.get(position));
    }
}
