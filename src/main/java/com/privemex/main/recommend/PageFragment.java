/*
 * Shows one tab of a user's book purchase recommendations, with the tab index 0, 1 or 2 choosing
 * which records are queried, how each row is laid out and which actions it offers. newInstance
 * stores the index, startEntry reads it, builds the list and requests the first page through
 * createdata. Every network result comes back as a message to the single handler, which stores the
 * paging map for that tab, then creates or extends the adapter in initAdapter. Paging state lives
 * in curentpage, totalpage and the three result maps, which getPageNum reads to pick the next page
 * and clearData resets for pull-to-refresh.
 */
package com.privemex.main.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.recyclerview.MyCommonAdapter;
import com.privemex.base.baseAdapter.recyclerview.OnItemClickListener;
import com.privemex.constants.Define;
import com.privemex.http.imp.UpdateRecommendRecToHideByGid;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.main.lectures.view.DividerItemDecoration;
import com.privemex.main.recommend.adapter.SimpleFragmentPagerAdapter;
import com.privemex.main.recommend.anim.AnimaUtil;
import com.privemex.main.recommend.bean.UserRecommendRecDTO;
import com.privemex.main.recommend.http.DeleteRecommendRecByGid;
import com.privemex.main.recommend.http.QueryUserRecommendRecByPage;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.L;
import com.privemex.utils.MyCallback;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.recycleview.PullLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_recomment)
public class PageFragment extends BaseFragment {
    /**
     * Tab index taken from ARG_PAGE: 0, 1 or 2, deciding query type, row layout in selectButton,
     * menu actions in toMenu and the empty-state text.
     */
    private int mPage;
    private SimpleFragmentPagerAdapter simpleFragmentPagerAdapter;
    private MyCommonAdapter commonAdapter;
    /**
     * Record whose cancellation was last confirmed on tab 0, kept so the delete-success message
     * can remove it from the adapter.
     */
    private UserRecommendRecDTO userRecommendRecDTO;
    private QueryUserRecommendRecByPage queryUserRecommendRecByPage;
    private String passportGid, orgGid;
    public static final String ARG_PAGE = "ARG_PAGE";
    @ViewInject(R.id.loading)
    private LinearLayout loading;
    private TextView tv_recommond_content, tv_cancleRecommond, tv_nopass, tv_pass, iv_achieve;
    private LinearLayout ly_up, ll_all_stat;
    private ImageView iv_pass, im_sh;
    private TextView item_cartlist_delete;
    /**
     * Status codes compared with getStauts() on tab 1; AGREE and ORDERED both show the approved
     * badge, OPPOSE shows the rejection row.
     */
    private final String AGREE = "1";
    private final String OPPOSE = "2";
    private final String ORDERED = "3";
    @ViewInject(R.id.rc_data)
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Last result map received per tab, holding the record list plus Integer totalpage and
     * currentpage; getPageNum reads it to choose the next page, and an empty map means start at
     * page 1.
     */
    private Map<String, Object> noPassMap, achiveMap, PassMap;
    @ViewInject(R.id.error)
    private LinearLayout error;
    List<UserRecommendRecDTO> userRecommendRecDTOList;

    @ViewInject(R.id.tv)
    private TextView tvLoading;
    /**
     * Record whose hide request is in flight from the delete button; cleared on every outcome so a
     * late reply cannot remove a stale row.
     */
    private UserRecommendRecDTO deleteRecommen;

    /**
     * Created at field initialisation, so it is bound to the looper of the thread that constructs
     * the fragment, and all request classes report back through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What values 0, 1 and 2 are page results for the matching tab; the map is kept
                // before the list is handed to initAdapter so the next createdata can page from
                // it.
                case 0:
                    loading.setVisibility(View.GONE);
                    noPassMap = (Map) msg.obj;
                    initAdapter((List) noPassMap.get("userRecommendRecDTOList"), 0);
                    break;
                case 1:
                    loading.setVisibility(View.GONE);
                    PassMap = (Map) msg.obj;
                    initAdapter((List) PassMap.get("userRecommendRecDTOList"), 1);
                    break;
                case 2:
                    loading.setVisibility(View.GONE);
                    achiveMap = (Map) msg.obj;
                    initAdapter((List) achiveMap.get("userRecommendRecDTOList"), 2);
                    break;
                // Removes whatever record toMenu last stored, so if two cancellations overlap only
                // the most recently confirmed one is tracked.
                case DeleteRecommendRecByGid.SUCCESSWHAT:
                    commonAdapter.getmDatas().remove(userRecommendRecDTO);
                    commonAdapter.notifyDataSetChanged();
                    T.showShort("撤销成功");
                    break;
                case DeleteRecommendRecByGid.ERRORWHAT:
                    T.showShort("撤销失败");
                    break;
                // Empty or failed query; arg1 carries the tab index and picks the message in
                // showError.
                case 5:
                    loading.setVisibility(LinearLayout.GONE);
                    error.setVisibility(View.VISIBLE);

                    showError(msg.arg1);
                    break;
                case Define.DELETE_RECOMMEN:
                    // arg1 1 means the hide request answered, with a Boolean in obj telling
                    // success; arg1 2 is treated as failure without an obj.
                    if (msg.arg1 == 1) {
                        if (!((Boolean) (msg.obj))) {
                            deleteRecommen = null;
                            T.showShort("删除失败");
                        } else {
                            if (deleteRecommen != null) {
                                commonAdapter.removeItem(deleteRecommen);
                            }
                            deleteRecommen = null;
                            T.showShort("删除成功");
                        }
                    } else {
                        if (msg.arg1 == 2) {
                            deleteRecommen = null;
                            T.showShort("删除失败");

                        }
                    }
                    break;
            }
        }
    };
    @ViewInject(R.id.tv_error_text1)
    private TextView tv_error_text1;

    /**
     * Only indexes 0, 1 and 2 set text; any other value leaves the previous message in place.
     */
    private void showError(int arg1) {
        if (arg1 == 0) {
            tv_error_text1.setText("您目前没有未处理的荐购图书！");
        } else if (arg1 == 1) {
            tv_error_text1.setText("您目前没有已审核的荐购图书！");
        } else if (arg1 == 2) {
            tv_error_text1.setText("您目前没有已到馆的荐购图书！");
        }
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A recreated view gets a new RecyclerView, so the adapter is dropped here to make the
        // next result build and attach a fresh one instead of appending to a detached adapter.
        commonAdapter = null;
        userRecommendRecDTOList = null;
        resetPage();
        L.d("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * After this every result map is empty, so the next getPageNum call returns true with
     * curentpage 1 and the following query fetches the first page.
     */
    private void resetPage() {
        curentpage = 1;
        totalpage = 1;
        noPassMap = new HashMap<>();
        achiveMap = new HashMap<>();
        PassMap = new HashMap<>();
        if (userRecommendRecDTOList != null) {
            userRecommendRecDTOList.clear();
        }
    }

    /**
     * Page last requested and total pages reported, shared by all three tab cases of this fragment
     * instance.
     */
    private int curentpage = 0;
    private int totalpage = 0;

    // 恢复为初始状态（commonAdapter可能为null）
    public void clearData() {
        if (commonAdapter != null) {
            // The adapter is kept, so after clearing its list the next page-1 result is appended
            // through addNewItems into the empty list rather than building a new adapter.
            commonAdapter.getmDatas().clear();
            commonAdapter.notifyDataSetChanged();
        }
        resetPage();

    }

    @Override
    public void startEntry() {
        // Requires the fragment to be built through newInstance; otherwise getArguments() returns
        // null and this line throws.
        mPage = getArguments().getInt(ARG_PAGE);
        initView();
        createdata();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {
        // The loading overlay stays visible until the first handler message for this tab hides it.
        loading.setBackgroundColor(Color.WHITE);
        tvLoading.setText(R.string.loading);
        queryUserRecommendRecByPage = new QueryUserRecommendRecByPage();
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setPullRefreshEnable(true);
        pullLoadMoreRecyclerView.setPushRefreshEnable(true);
        pullLoadMoreRecyclerView.setFooterViewTextColor(R.color.colorTransBlack);
        pullLoadMoreRecyclerView.setFooterViewText("加载中...");
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(getActivity(), 0);
        pullLoadMoreRecyclerView.addItemDecoration(dividerItemDecoration);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resets paging before querying so createdata requests page 1; the completed call
                // runs at once, before the reply arrives.
                clearData();
                createdata();
                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
                // Waits one second before requesting the next page; the activity check skips the
                // load if the fragment was detached in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createdata();
                                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            }
                        });
                    }
                }, 1000);
            }
        });
    }


    /**
     * The first call wraps the received list in a new adapter; later calls append to it, so a
     * refresh or next page adds rows without rebuilding the view. An empty or null list only shows
     * the finished toast and still goes on.
     */
    private void initAdapter(List<UserRecommendRecDTO> userRecommendRecDTOList, int state) {
        if (userRecommendRecDTOList == null || userRecommendRecDTOList.isEmpty()) {
            T.showShort("已加载完毕");
        }
        if (commonAdapter == null) {
            // convert runs for every bound row, so visibility and listeners are reset each time a
            // recycled holder is reused.
            commonAdapter = new MyCommonAdapter<UserRecommendRecDTO>(getActivity(), R.layout.adapter_list, userRecommendRecDTOList) {
                @Override
                public void convert(ViewHolder holder, UserRecommendRecDTO userRecommendRecDTO) {
                    selectButton(holder, userRecommendRecDTO);
                    toMenu(holder, userRecommendRecDTO);
                    holder.setText(R.id.tv_bib_name, TextUtils.isEmpty(userRecommendRecDTO.getBibName()) ? "暂无数据" : userRecommendRecDTO.getBibName());
                    holder.setText(R.id.tv_author, TextUtils.isEmpty(userRecommendRecDTO.getAuthor()) ? "暂无数据" : userRecommendRecDTO.getAuthor());
                    holder.setText(R.id.tv_cbs, TextUtils.isEmpty(userRecommendRecDTO.getPubName()) ? "暂无数据" : userRecommendRecDTO.getPubName());
                    // picUrl is treated as a path on the image host; a missing or failed image
                    // falls back to the default cover.
                    Picasso.with(getActivity()).load("http://www.bookhost.example" + userRecommendRecDTO.getPicUrl()).placeholder(R.mipmap.book_default).error(R.mipmap.book_default).into((ImageView) holder.getView(R.id.iv_cover));
                    TextView textView = (TextView) holder.getView(R.id.delete);
                    textView.setOnClickListener(new View.OnClickListener() {
                        private UpdateRecommendRecToHideByGid updateRecommendRecToHideByGid;

                        @Override
                        public void onClick(View v) {
                            // The hide request object is created lazily once per listener and
                            // reused for later clicks on that row.
                            if (updateRecommendRecToHideByGid == null) {
                                updateRecommendRecToHideByGid = new UpdateRecommendRecToHideByGid();
                            }
                            // Stored before sending so the DELETE_RECOMMEN reply knows which row
                            // to remove.
                            deleteRecommen = userRecommendRecDTO;
                            updateRecommendRecToHideByGid.addcomment(deleteRecommen.getGid(), Define.DELETE_RECOMMEN, handler);
                        }
                    });
                }

                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);

                }

            };
            commonAdapter.setOnItemClickListener(new OnItemClickListener<UserRecommendRecDTO>() {
                @Override
                public void onItemClick(ViewGroup parent, View view, UserRecommendRecDTO userRecommendRecDTO, int position) {
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, UserRecommendRecDTO userRecommendRecDTO, int position) {
                    return false;
                }
            });
            pullLoadMoreRecyclerView.setAdapter(commonAdapter);
        } else {
            commonAdapter.addNewItems(userRecommendRecDTOList);
        }
    }

    /**
     * Attaches row actions that depend on the tab: tab 0 gets a confirmed cancel, tab 1 gets
     * expand and collapse for the recommendation text, and tab 2 gets none here.
     */
    private void toMenu(final ViewHolder holder, final UserRecommendRecDTO userRecommendRec) {
        switch (mPage) {
            case 0:
                holder.setOnClickListener(R.id.tv_cancleRecommod, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showAlertCustom(getActivity(), "", "是否撤销荐购？",
                                new String[]{"确定", "取消"}, new MyCallback<Integer>() {
                                    @Override
                                    public void onCallback(Integer data) {
                                        // Index 0 is the first button, the confirm choice; any
                                        // other index leaves the record untouched.
                                        if (data == 0) {
                                            userRecommendRecDTO = userRecommendRec;
                                            DeleteRecommendRecByGid deleteRecommendRecByGid = new DeleteRecommendRecByGid();
                                            deleteRecommendRecByGid.addCommend(userRecommendRec.getGid(), handler);
                                        }
                                    }
                                });
                    }
                });
                break;
            case 1:
                holder.setOnClickListener(R.id.ly_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        L.d("当前item" + holder.getPosition());
                        TextView t = (TextView) holder.getView(R.id.tv_recommond_content);
                        TextView tv_up = (TextView) holder.getView(R.id.tv_up);
                        ImageView tv_img_up = (ImageView) holder.getView(R.id.tv_img_up);
                        // Toggles on current visibility: a shown text collapses with the arrow
                        // turned up, a hidden one expands and is filled with the recommendation
                        // content just then.
                        if (t.isShown()) {
                            AnimaUtil.downtoup(tv_img_up);
                            tv_up.setText("展开");
                            t.setVisibility(View.GONE);
                        } else {
                            AnimaUtil.uptodown(tv_img_up);
                            tv_up.setText("收起");
                            t.setVisibility(View.VISIBLE);
                            t.setText(userRecommendRec.getRecommReccont());
                        }
                    }
                });
                break;
        }
    }

    /**
     * Caches the row's views into fields, overwritten by every row, and sets their visibility for
     * the tab; the delete button is visible only on tab 2.
     */
    private void selectButton(ViewHolder holder, UserRecommendRecDTO userRecommendRecDTO) {
        tv_recommond_content = (TextView) holder.getView(R.id.tv_recommond_content);
        tv_cancleRecommond = (TextView) holder.getView(R.id.tv_cancleRecommod);

        tv_nopass = (TextView) holder.getView(R.id.tv_nopass);
        tv_pass = (TextView) holder.getView(R.id.tv_pass);
        iv_achieve = (TextView) holder.getView(R.id.iv_achieve);
        ly_up = (LinearLayout) holder.getView(R.id.ly_up);
        iv_pass = (ImageView) holder.getView(R.id.iv_pass);
        TextView textView = (TextView) holder.getView(R.id.delete);
        switch (mPage) {
            case 0:
                tv_cancleRecommond.setVisibility(View.VISIBLE);
                tv_recommond_content.setVisibility(View.GONE);
                ly_up.setVisibility(View.GONE);
                tv_nopass.setVisibility(View.INVISIBLE);
                tv_pass.setVisibility(View.GONE);
                iv_pass.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                break;
            case 1:
                // Rejected records show the expand row so the reason can be read through toMenu's
                // toggle, with the text itself starting hidden.
                if (userRecommendRecDTO.getStauts().equals(OPPOSE)) {
                    tv_pass.setVisibility(View.GONE);
                    tv_cancleRecommond.setVisibility(View.GONE);
                    tv_recommond_content.setVisibility(View.GONE);
                    ly_up.setVisibility(View.VISIBLE);
                    tv_nopass.setVisibility(View.VISIBLE);
                    iv_achieve.setVisibility(View.GONE);
                    tv_cancleRecommond.setText(userRecommendRecDTO.getRecommReccont());
                    iv_pass.setVisibility(View.GONE);
                } else if (userRecommendRecDTO.getStauts().equals(AGREE) || userRecommendRecDTO.getStauts().equals(ORDERED)) {
                    iv_pass.setVisibility(View.VISIBLE);
                    iv_pass.setImageResource(R.mipmap.recommed_shtg);
                    tv_pass.setVisibility(View.VISIBLE);
                    tv_cancleRecommond.setVisibility(View.GONE);
                    tv_recommond_content.setVisibility(View.GONE);
                    ly_up.setVisibility(View.GONE);
                    tv_nopass.setVisibility(View.GONE);
                    iv_achieve.setVisibility(View.GONE);
                    // The same badge serves both statuses; only the text tells approved from
                    // ordered.
                    if (userRecommendRecDTO.getStauts().equals(AGREE))
                        tv_pass.setText("【已审核通过，请在消息栏关注到馆通知！】");
                    else if (userRecommendRecDTO.getStauts().equals(ORDERED))
                        tv_pass.setText("已订购");
                }
                textView.setVisibility(View.GONE);

                break;
            case 2:
                iv_achieve.setVisibility(View.VISIBLE);
                iv_pass.setVisibility(View.VISIBLE);
                iv_pass.setImageResource(R.mipmap.recommend_ydd);
                tv_cancleRecommond.setVisibility(View.GONE);
                tv_recommond_content.setVisibility(View.GONE);
                ly_up.setVisibility(View.GONE);
                tv_nopass.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Passing the tab index in arguments rather than a field lets it survive fragment re-creation,
     * and startEntry reads it back.
     */
    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PageFragment pageFragment = new PageFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Account ids are re-read from preferences on each call, then getPageNum decides whether a
     * next page exists; if not, only the finished toast is shown and no request is sent.
     */
    private void createdata() {
        orgGid = (String) SPUtils.get("orgGid", "");
        passportGid = (String) SPUtils.get("passportGid", "");

        switch (mPage) {
            case 0:
                if (getPageNum(noPassMap)) {
                    // Passes the tab index as the query type and the handler as the result target,
                    // so the reply arrives as message what 0, 1 or 2.
                    queryUserRecommendRecByPage.addCommend(0, orgGid, passportGid, handler, curentpage, LectureNoticeDTO.pageSize);
                } else {
                    T.showShort("已加载完毕");
                }
                break;
            case 1:
                if (getPageNum(PassMap)) {
                    queryUserRecommendRecByPage.addCommend(1, orgGid, passportGid, handler, curentpage, LectureNoticeDTO.pageSize);
                } else {
                    T.showShort("已加载完毕");
                }
                break;
            case 2:
                if (getPageNum(achiveMap)) {
                    queryUserRecommendRecByPage.addCommend(2, orgGid, passportGid, handler, curentpage, LectureNoticeDTO.pageSize);
                } else {
                    T.showShort("已加载完毕");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据上次结果更新页码，返回是否还有下一页可加载。
     *
     * @param map
     */

    private boolean getPageNum(Map map) {
        boolean b = true;
        if (map == null || map.isEmpty()) {
            curentpage = 1;
            totalpage = 1;
        } else {
            totalpage = (Integer) map.get("totalpage");
            curentpage = (Integer) map.get("currentpage");
            if (curentpage + 1 > totalpage) {
                b = false;
            } else {
                curentpage++;
            }
        }
        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads tab 0 from page 1 whatever mPage this fragment shows; the tab may have no adapter yet.
        if (requestCode == 2) {
            clearData();
            // Uses the account ids saved by the last createdata call rather than reading
            // preferences again.
            queryUserRecommendRecByPage.addCommend(0, orgGid, passportGid, handler, curentpage, LectureNoticeDTO.pageSize);
        }
    }
}
