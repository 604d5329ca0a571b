package com.privemex.main.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.recommend.bean.ParentCategory;
import com.privemex.main.recommend.bean.RecommendBookList;
import com.privemex.main.recommend.bean.RecommendStar;
import com.privemex.main.recommend.http.QueryPassportMessForPage;
import com.privemex.main.recommend.http.QueryRecommBookList;
import com.privemex.main.recommend.http.QueryRecommHOT;
import com.privemex.main.recommend.http.QueryRecommHigh;
import com.privemex.main.recommend.http.QueryRecommNew;
import com.privemex.main.recommend.http.QueryRecommStar;
import com.privemex.utils.FileUtils;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.SPUtils;
import com.privemex.view.NoScorllGridView;
import com.privemex.zxing.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 推荐主界面
 */
@ContentView(R.layout.activity_recomm_main)
public class RecommMainActivity extends BaseActivity {

    public static final int NEW = 0,HOT = 1,HIGH = 2,STAR = 3, BOOK_LIST = 4;
    @ViewInject(R.id.et_search)
    private EditText etSearch;

    @ViewInject(R.id.iv_my_recommend)
    private BGABadgeImageView ivMyRecommend;

    @ViewInject(R.id.rl_recomm_category)
    private RelativeLayout rlCategory;

    @ViewInject(R.id.rl_recomm_new)
    private RelativeLayout rlNew;
    @ViewInject(R.id.ll_first_recomm_new)
    private LinearLayout llFirstRecommNew;

    @ViewInject(R.id.rl_recomm_hot)
    private RelativeLayout rlHot;

    @ViewInject(R.id.rl_recomm_high)
    private RelativeLayout rlHight;

    @ViewInject(R.id.rl_recomm_star)
    private RelativeLayout rlStar;
    @ViewInject(R.id.ll_recomm_star)
    private LinearLayout llStar;

    @ViewInject(R.id.rl_recomm_booklist)
    private RelativeLayout rlBookList;
    @ViewInject(R.id.ngv_recomm_category)
    private NoScorllGridView ngvCategory;

    @ViewInject(R.id.gv_recomm_new)
    private GridView gvNew;

    @ViewInject(R.id.gv_recomm_hot)
    private GridView gvHot;

    @ViewInject(R.id.gv_recomm_high)
    private GridView gvHight;

    @ViewInject(R.id.gv_recomm_booklist)
    private GridView gvBookList;

    private List<ParentCategory> parentCategories;

    private CommonAdapter<BooksInPrintDetail> adapterNew;
    private CommonAdapter<BooksInPrintDetail> adapterHot;
    private CommonAdapter<BooksInPrintDetail> adapterHigh;
    private CommonAdapter<RecommendBookList> adapterBookList;

    private List<BooksInPrintDetail> listNew;
    private List<BooksInPrintDetail> listHot;
    private List<BooksInPrintDetail> listHigh;
    private List<RecommendBookList> listBookList;

    private BooksInPrintDetail firstBook;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int status = bundle.getInt("status");
            switch (msg.what) {
                case NEW:
                    if(status == 1){
                        listNew.addAll(JSON.parseArray(bundle.getString("result"),BooksInPrintDetail.class));
                        if(!listNew.isEmpty()){
                            firstBook = listNew.get(0);
                            setFirstNewBook(firstBook);
                            listNew.remove(0);
                        }
                        adapterNew.notifyDataSetChanged();
                    }
                    break;
                case HOT:
                    if(status == 1){
                        listHot.addAll(JSON.parseArray(bundle.getString("result"),BooksInPrintDetail.class));
                        adapterHot.notifyDataSetChanged();
                    }
                    break;
                case HIGH:
                    if(status == 1){
                        listHigh.addAll(JSON.parseArray(bundle.getString("result"),BooksInPrintDetail.class));
                        adapterHigh.notifyDataSetChanged();
                    }
                    break;
                case STAR:
                    if(status == 1){
                        List<RecommendStar> recommendStars = JSON.parseArray(bundle.getString("result"),RecommendStar.class);
                        if(recommendStars != null && !recommendStars.isEmpty()){
                            setStartView(recommendStars.get(0));
                        }
                    }
                    break;
                case BOOK_LIST:
                    if(status == 1){
                        listBookList.addAll(JSON.parseArray(bundle.getString("result"),RecommendBookList.class));
                        adapterBookList.notifyDataSetChanged();
                    }
                    break;
                case R.id.iv_my_recommend: //推荐信息未读数
                    if( msg.arg1 > 0 ){
                        ivMyRecommend.showTextBadge("");
                    }

                    break;
            }
        }
    };

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initTabViews();
        initView();
        initData();
    }

    private void initView(){

        parentCategories = JSON.parseArray(FileUtils.getJson(this,"classifytype.json"),ParentCategory.class);
        for(int i = 0;parentCategories != null && i < parentCategories.size();i++){
            String sname = parentCategories.get(i).getSname();
            if(sname == null || sname.equals("")){
                parentCategories.remove(i);
                i--;
            }
        }
        ngvCategory.setAdapter(new CommonAdapter<ParentCategory>(this,R.layout.item_single_textview,parentCategories) {
            @Override
            public void convert(ViewHolder holder, ParentCategory parentCategory) {
                holder.setText(R.id.tv_item_single_text,parentCategory.getSname());
            }
        });
        ngvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommedAllClassityType.intentStart(RecommMainActivity.this,
                        JSON.toJSONString(parentCategories.get(position)),-1,true);
            }
        });

        listNew = new ArrayList<>();
        adapterNew = new CommonAdapter<BooksInPrintDetail>(this,R.layout.item_recomm_hight,listNew) {
            @Override
            public int getCount() {
                int count = 0;
                if(mDatas != null){
                    count = mDatas.size();
                    count =  count >= 3 ? 3 : count;
                }
                return count;
            }
            @Override
            public void convert(ViewHolder holder, BooksInPrintDetail booksInPrintDetail) {
                Picasso.with(RecommMainActivity.this)
                        .load("http://www.bookcovers.example" + File.separator + booksInPrintDetail.getPicUrl())
                        .placeholder(R.drawable.book_club_ico)
                        .error(R.drawable.book_club_ico)
                        .into((ImageView)holder.getView(R.id.iv_recomm_cover));

                holder.setText(R.id.tv_recomm_bookname,booksInPrintDetail.getBibName());
            }
        };
        gvNew.setAdapter(adapterNew);
        gvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommDetailActivity.intentStart(RecommMainActivity.this,listNew.get(position));
            }
        });

        listHot = new ArrayList<>();
        adapterHot = new CommonAdapter<BooksInPrintDetail>(this,R.layout.item_recomm_hight,listHot) {
            @Override
            public int getCount() {
                int count = 0;
                if(mDatas != null){
                    count = mDatas.size();
                    count =  count >= 3 ? 3 : count;
                }
                return count;
            }
            @Override
            public void convert(ViewHolder holder, BooksInPrintDetail booksInPrintDetail) {
                Picasso.with(RecommMainActivity.this)
                        .load("http://www.bookcovers.example" + File.separator + booksInPrintDetail.getPicUrl())
                        .placeholder(R.drawable.book_club_ico)
                        .error(R.drawable.book_club_ico)
                        .into((ImageView)holder.getView(R.id.iv_recomm_cover));

                holder.setText(R.id.tv_recomm_bookname,booksInPrintDetail.getBibName());
            }
        };
        gvHot.setAdapter(adapterHot);
        gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommDetailActivity.intentStart(RecommMainActivity.this,listHot.get(position));
            }
        });

        listHigh = new ArrayList<>();
        adapterHigh = new CommonAdapter<BooksInPrintDetail>(this,R.layout.item_recomm_hight,listHigh) {
            @Override
            public int getCount() {
                int count = 0;
                if(mDatas != null){
                    count = mDatas.size();
                    count =  count >= 3 ? 3 : count;
                }
                return count;
            }
            @Override
            public void convert(ViewHolder holder, BooksInPrintDetail booksInPrintDetail) {
                Picasso.with(RecommMainActivity.this)
                        .load("http://www.bookcovers.example" + File.separator + booksInPrintDetail.getPicUrl())
                        .placeholder(R.drawable.book_club_ico)
                        .error(R.drawable.book_club_ico)
                        .into((ImageView)holder.getView(R.id.iv_recomm_cover));
                holder.setText(R.id.tv_recomm_bookname,booksInPrintDetail.getBibName());
            }
        };
        gvHight.setAdapter(adapterHigh);
        gvHight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommDetailActivity.intentStart(RecommMainActivity.this,listHigh.get(position));
            }
        });

        listBookList = new ArrayList<>();
        adapterBookList = new CommonAdapter<RecommendBookList>(this,R.layout.layout_item_book_list,listBookList) {
            @Override
            public void convert(ViewHolder holder, RecommendBookList recommendBookList) {
                Picasso.with(RecommMainActivity.this)
                        .load("http://www.bookcovers.example" + File.separator + recommendBookList.getListUrl())
                        .placeholder(R.drawable.book_booklist_defualt_cover)
                        .error(R.drawable.book_booklist_defualt_cover)
                        .into((ImageView)holder.getView(R.id.iv_booklist_cover));
            }
        };
        gvBookList.setAdapter(adapterBookList);
        gvBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendBookList recommendBookList = listBookList.get(position);
                RecommBookListActivity.intentStart(RecommMainActivity.this, recommendBookList.getListName(),
                        recommendBookList.getGid());
            }
        });
    }

    private void initData(){
        new QueryRecommNew().query(1,handler);
        new QueryRecommHOT().query((String) SPUtils.get( "orgGid","" ),handler);
        new QueryRecommHigh().query((String) SPUtils.get( "orgGid","" ),handler);
        new QueryRecommStar().query((String) SPUtils.get( "orgGid","" ),handler);
        new QueryRecommBookList().query(handler);
    }

    private void setStartView(RecommendStar recommendStar){
        llStar.setVisibility(View.VISIBLE);
        ImageView ivIcon = (ImageView)llStar.findViewById(R.id.riv_star_icon);
        TextView tvUserName = (TextView)llStar.findViewById(R.id.tv_star_username);
        TextView tvUserInfo = (TextView)llStar.findViewById(R.id.tv_star_info);

        Picasso.with(this)
                .load("http://www.bookcovers.example" + recommendStar.getPicUrl())
                .placeholder(R.mipmap.touxiang_moren)
                .error(R.mipmap.touxiang_moren)
                .into(ivIcon);
        tvUserName.setText(recommendStar.getNickName());
        tvUserInfo.setText(recommendStar.getOrgName() + "\r\n累计荐购" + recommendStar.getBookNum() + "本");
    }

    private void setFirstNewBook(BooksInPrintDetail booksInPrintDetail){
        llFirstRecommNew.setVisibility(View.VISIBLE);
        ImageView ivCover = (ImageView)llFirstRecommNew.findViewById(R.id.iv_cover);
        TextView tvBookName = (TextView)llFirstRecommNew.findViewById(R.id.tv_bib_name);
        TextView tvBookAuthor = (TextView)llFirstRecommNew.findViewById(R.id.tv_author);
        TextView tvBookSummary = (TextView)llFirstRecommNew.findViewById(R.id.tv_book_summary);
        Picasso.with(this)
                .load("http://www.bookcovers.example" + booksInPrintDetail.getPicUrl())
                .placeholder(R.drawable.book_club_ico)
                .error(R.drawable.book_club_ico)
                .into(ivCover);
        tvBookName.setText(booksInPrintDetail.getBibName());
        tvBookAuthor.setText(booksInPrintDetail.getAuthor());
        tvBookSummary.setText(booksInPrintDetail.getBookSummary());
    }

    /**
     * 初始化各个分块的图标和文字
     */
    private void initTabViews() {
        ivMyRecommend.getBadgeViewHelper().setBadgeVerticalMarginDp(0);
        ivMyRecommend.getBadgeViewHelper().setBadgeHorizontalMarginDp(0);
        ivMyRecommend.setImageResource(R.mipmap.recomm_mine);
        ((ImageView)rlNew.findViewById(R.id.iv_comm_tab_title)).setImageResource(R.mipmap.recomm_new);
        ((TextView)rlNew.findViewById(R.id.tv_comm_tab_title)).setText(R.string.recommend_new);
        ((ImageView)rlHot.findViewById(R.id.iv_comm_tab_title)).setImageResource(R.mipmap.recomm_hot);
        ((TextView)rlHot.findViewById(R.id.tv_comm_tab_title)).setText(R.string.recommend_hot);
        ((ImageView)rlHight.findViewById(R.id.iv_comm_tab_title)).setImageResource(R.mipmap.recomm_high);
        ((TextView)rlHight.findViewById(R.id.tv_comm_tab_title)).setText(R.string.recommend_high);
        ((ImageView)rlStar.findViewById(R.id.iv_comm_tab_title)).setImageResource(R.mipmap.recomm_start);
        ((TextView)rlStar.findViewById(R.id.tv_comm_tab_title)).setText(R.string.recommend_star);
        rlStar.findViewById(R.id.tv_comm_tab_more).setVisibility(View.GONE);

        ((ImageView)rlBookList.findViewById(R.id.iv_comm_tab_title)).setImageResource(R.mipmap.shudan);
        ((TextView)rlBookList.findViewById(R.id.tv_comm_tab_title)).setText(R.string.recommend_boollist);
        rlBookList.findViewById(R.id.tv_comm_tab_more).setVisibility(View.GONE);
    }

    @Event({R.id.iv_comm_top_back,R.id.tv_search,R.id.ll_first_recomm_new,
            R.id.iv_delete_ed,R.id.iv_my_recommend,
            R.id.rl_recomm_new, R.id.rl_recomm_hot, R.id.rl_recomm_high,R.id.rl_recomm_category})
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.rl_recomm_category:
                IntentJumpUtils.nextActivity(ClassificationActivity.class,this);
                break;
            case R.id.rl_recomm_new:
                RecommBookListActivity.intentStart(RecommMainActivity.this,
                        getString(R.string.recommend_new),(ArrayList<BooksInPrintDetail>)listNew,NEW);
                break;
            case R.id.ll_first_recomm_new:
                RecommDetailActivity.intentStart(RecommMainActivity.this,firstBook);
                break;
            case R.id.rl_recomm_hot:
                RecommBookListActivity.intentStart(RecommMainActivity.this,
                        getString(R.string.recommend_hot),(ArrayList<BooksInPrintDetail>)listHot,HOT);
                break;
            case R.id.rl_recomm_high:
                RecommBookListActivity.intentStart(RecommMainActivity.this,
                        getString(R.string.recommend_high),(ArrayList<BooksInPrintDetail>)listHigh,HIGH);
                break;
            case R.id.iv_my_recommend:
                IntentJumpUtils.nextActivity(MyRecommend.class,this);
                break;
            case R.id.iv_delete_ed:
                etSearch.setText("");
                break;
            case R.id.tv_search:
                ReaderRecommendationActivity.intentStart(this, etSearch.getText().toString(),null);
                break;
            default:break;
        }
    }

    @Event(R.id.iv_rich_scan)
    private void richScanClick(View view) {
        CaptureActivity.intentStart(this,0,-1);
    }

    /**
     * 获取新msg
     * @param passPortGid
     */
    public void queryPassportMessForPage(String passPortGid){
        new QueryPassportMessForPage().addCommnet(R.id.iv_my_recommend,passPortGid,0,handler);
    }

    public static void intentStart(Context context) {
        Intent intent = new Intent(context, RecommMainActivity.class);
        context.startActivity(intent);
    }
}
