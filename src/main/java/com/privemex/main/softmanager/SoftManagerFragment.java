/*
 * Shows app entries in three grids (the user's own tools, a resource area and a service area),
 * lets the user add or remove tools, and opens the screen behind each entry. onResume, reinit and
 * pull-to-refresh all ask FindSoftList for the data. The handler turns a type-1 reply into mLists,
 * resourceLists and serviceLists, and initAdapter then binds or refreshes the grids. The edit
 * button toggles isEidt, which changes both how items are drawn and what a click does. Leaving
 * edit mode saves the tool ids through InsertPassportAppInfoForBatch.
 */
package com.privemex.main.softmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.bean.SoftBean;
import com.privemex.http.imp.AddOrDelSoft;
import com.privemex.http.imp.FindSoftList;
import com.privemex.http.imp.InsertPassportAppInfoForBatch;
import com.privemex.main.adapter.GridAdapter;
import com.privemex.main.booksInPrint.actitvity.BooksInPrintActivity;
import com.privemex.main.currentBorrow.CurrentBorrowActivity;
import com.privemex.main.imgwall.ImgWallActivity;
import com.privemex.main.localPurchase.PurchaseActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.tiantianRN.CollectionSearchRNActivity;
import com.privemex.tiantianRN.MainActivity;
import com.privemex.tiantianRN.RecommedRNActivity;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.L;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.utils.ValidateUtils;
import com.privemex.view.NoScorllGridView;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_drag)
public class SoftManagerFragment extends BaseFragment{
    @ViewInject(R.id.gv_myserice)
    private NoScorllGridView gv_myserice;
    @ViewInject(R.id.gv_service)
    private NoScorllGridView gv_service;
    @ViewInject(R.id.gv_resource)
    private NoScorllGridView gv_resource;
    @ViewInject(R.id.tv_btn_edit)
    private TextView tv_btn_edit;
    @ViewInject(R.id.pull_scrollView)
    private PullToRefreshLayout pull_scrollView;
    @ViewInject(R.id.scrollView)
    private PullableScrollView scrollView;
    @ViewInject(R.id.no_soft)
    private TextView no_soft;
    /**
     * Both ids are read from SPUtils in onAttach, with an empty string when nothing is stored, and
     * are sent with every list request.
     */
    private String orgid;
    private String passportgid;
    /**
     * The three adapters are created lazily in initAdapter and reset to null in startEntry, so a
     * newly created view gets adapters bound to its own grids.
     */
    public CommonAdapter resCommoadpter; // 资源区数据和adapter
    public CommonAdapter serviceCommoadpter; //服务区数据和adapter
    private CommonAdapter commoadpter;//我的工作区数据和adapter
    private AddOrDelSoft addOrDelSoft;
    private List<SoftBean> mLists;//我的工具区
    private List<SoftBean> resourceLists;//资源区
    private List<SoftBean> serviceLists;//服务区
    /**
     * True while edit mode is on; it is read by every adapter's convert and by the three click
     * handlers, so changing it needs a redraw to take effect.
     */
    private boolean isEidt = false;
    private FindSoftList findSoftList;
    GridAdapter adapter;

    /**
     * Expects startEntry to have created the lists; the handler calls this before replacing them.
     */
    private void clear() {
        mLists.clear();
        resourceLists.clear();
        serviceLists.clear();
    }

    /**
     * Binds the three lists to their grids, and is called after every fetch and every local add or
     * delete.
     */
    private void initAdapter() {
        if(mLists!=null&&mLists.size()>0){
            gv_myserice.setVisibility(View.VISIBLE);
            no_soft.setVisibility(View.GONE);
            // The first call attaches a new adapter to the grid; later calls hand over the list
            // through setmDatas because the handler replaces the list objects instead of refilling
            // them.
            if(commoadpter==null){
                commoadpter = initDragAdapter(gv_myserice, R.layout.item_my, mLists);
            }else {
                commoadpter.setmDatas(mLists);
            }
        }else if((passportgid!=null||passportgid!="")&&(mLists==null||mLists.size()==0)){
            gv_myserice.setVisibility(View.GONE);
            no_soft.setVisibility(View.VISIBLE);
        }
        if (resCommoadpter == null) {
            resCommoadpter = initAdapter(gv_resource, R.layout.item_my, resourceLists);
        }else {
            resCommoadpter.setmDatas(resourceLists);
        }
        if (serviceCommoadpter==null) {
            serviceCommoadpter = initAdapter(gv_service, R.layout.item_my, serviceLists);
        }else {
            serviceCommoadpter.setmDatas(serviceLists);
        }
        // Redraws all three grids so the new data and the current edit state are both shown.
        notifyDataSetChanged();
    }
    @Override
    public void onStart() {
        L.d("onStart");
        super.onStart();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        L.d("onAttach");
        orgid = SPUtils.get("orgGid","").toString();
        passportgid=SPUtils.get("passportGid","").toString();
        findSoftList = new FindSoftList();
        // Each attach starts outside edit mode.
        isEidt = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so changes saved from edit mode or made elsewhere show up
        // when the user returns.
        findSoftList.addcomment("02", orgid,passportgid, handler);
    }

    public static SoftManagerFragment newInstance() {
        Bundle args = new Bundle();
        SoftManagerFragment fragment = new SoftManagerFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.d("onActivityCreated");
    }

    /**
     * Leaves edit mode without saving, restores the button label and reloads from the server,
     * which drops any unsaved local edits.
     */
    public void reinit() {
        isEidt=false;
        tv_btn_edit.setText("编辑");
        findSoftList.addcomment("02", orgid,passportgid, handler);
    }

    @Override
    public void startEntry() {
        // Creates fresh empty lists and clears the adapters so initAdapter rebuilds them against
        // this view's grids.
        addOrDelSoft = new AddOrDelSoft();
        mLists = new ArrayList<SoftBean>();
        resourceLists = new ArrayList<SoftBean>();
        serviceLists = new ArrayList<SoftBean>();
        commoadpter = null;
        resCommoadpter = null;
        serviceCommoadpter = null;
        pull_scrollView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (pullToRefreshLayout != null) {
                    // The refresh indicator is closed at once; the new data arrives later through
                    // the handler.
                    pullToRefreshLayout.refreshFinish(0);
                    // A network type of 0 is treated as offline, so only a toast is shown and no
                    // request is sent.
                    if (AppStateUtils.getNetType() == 0) {
                        T.showShort("网络未连接！");
                    } else {
                        findSoftList.addcomment("02", orgid,passportgid, handler);
                    }
                }
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        // Only the refresh callback does any work; the load-more callback is empty.
        scrollView.setCanPull(true,false);

    }

    /**
     * 适配
     *
     * @param noScorllgridView gridview
     * @param layout           子条目
     * @param list             数据
     */
    private CommonAdapter initAdapter(NoScorllGridView noScorllgridView, int layout, List<SoftBean> list) {
        // Captured once so the anonymous adapter can pass it to Picasso for every item.
        final Context context = getActivity();
        CommonAdapter<SoftBean> commoadpter = new CommonAdapter<SoftBean>(getActivity(), layout, list) {
            @Override
            public void convert(ViewHolder holder, SoftBean s) {
                // Edit style uses "other", so the badge reflects whether the entry is already
                // among the user's tools.
                if (isEidt) {
                    setEidtStyle(holder, s, "other");
                } else {
                    setSoftStyle(holder);
                }
                // The lock icon is shown only to non-admin users and only on the item that
                // goTOActivity refuses without admin rights.
                if(ValidateUtils.validateAdminUser()){
                    holder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
                }else {
                    if(s.getAppName().equals("现采扫书")){
                        holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
                    }else {
                        holder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
                    }

                }

                holder.setText(R.id.tv,s.getAppName());
                // The icon URL is built by appending the item's icon path to a fixed host prefix,
                // and the image is resized to 90 by 90 before display.
                Picasso.with(context).load("http://www.bookapp.example" + s.getAppIcon()).resize(90, 90).into(((ImageView)holder.getView(R.id.im_icon)));
            }
        };
        noScorllgridView.setAdapter(commoadpter);
        return commoadpter;
    }
    /**
     * 适配
     *  @param noScorllgridView 我的工具区的gridview
     * @param layout           子条目
     * @param list             数据
     */

    private CommonAdapter initDragAdapter(NoScorllGridView noScorllgridView, int layout, List<SoftBean> list) {
        final Context context = getActivity();
        CommonAdapter<SoftBean> commoadpter = new CommonAdapter<SoftBean>(getActivity(), layout, list) {
            @Override
            public void convert(ViewHolder holder, SoftBean s) {
                if (isEidt) {
                    setEidtStyle(holder, s, "my");
                } else {
                    setSoftStyle(holder);
                }
                if(ValidateUtils.validateAdminUser()){
                    holder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
                }else {
                    if(s.getAppName().equals("现采扫书")){
                        holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
                    }else {
                        holder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
                    }

                }
                holder.setText(R.id.tv,s.getAppName());
                Picasso.with(context).load("http://www.bookapp.example" + s.getAppIcon()).resize(90, 90).into(((ImageView)holder.getView(R.id.im_icon)));
            }
        };
        noScorllgridView.setAdapter(commoadpter);
        return commoadpter;
    }

    /**
     * 条目编辑状态的样式
     * @param holder  holder
     * @param softBean 条目数据
     * @param type   =my 为编辑我的工具区样式
     *               =other 为编辑其他区样式
     */
    private void setEidtStyle(ViewHolder holder,SoftBean softBean, String type) {
        ImageView imageView = (ImageView) holder.getView(R.id.img_edit);
        // Any type other than "my" falls to the install-flag check.
        if (type.equals("my")) {
            imageView.setImageResource(R.mipmap.soft_del);
        } else {
            // An install flag of "1" picks one badge; null or any other value picks the other.
            if(softBean.getInstallFlag()!=null&&softBean.getInstallFlag().equals("1")){
                imageView.setImageResource(R.mipmap.soft_xz);
            }else {
                imageView.setImageResource(R.mipmap.soft_tj);
            }

        }
        // Edit mode gives each item a gray border and shows the badge; setSoftStyle undoes both.
        holder.getView(R.id.item_soft).setBackgroundResource(R.drawable.shap_soft_border_gray);
        holder.getView(R.id.img_edit).setVisibility(View.VISIBLE);

    }


    /**
     * 条目正常样式
     * @param helper holder
     */
    private void setSoftStyle(ViewHolder helper) {
        helper.getView(R.id.item_soft).setBackgroundResource(R.color.colorCommWhite);
        helper.getView(R.id.img_edit).setVisibility(View.GONE);
    }

    @Event(value = R.id.gv_myserice,type = AdapterView.OnItemClickListener.class)
    private void onSoftItemClick(AdapterView<?> parent, View view, int position, long id){
        // In edit mode a tap on a tool removes it locally; otherwise it opens the tool's screen by
        // name.
        if(isEidt){
            addOrDelSoft("del",position,mLists);
        }else {
            goTOActivity(mLists.get(position).getAppName());
        }
    }
    @Event(value = R.id.gv_service,type = AdapterView.OnItemClickListener.class)
    private void onseSoftItemClick(AdapterView<?> parent, View view, int position, long id){
        if(isEidt){
            // flag stays true only when the entry has not yet been added.
            boolean flag = true;
            if(serviceLists!=null&&serviceLists.size()>0){
                String installflag = serviceLists.get(position).getInstallFlag();
                // The entry counts as not added when its install flag is null, empty or "0"; for
                // example a flag of "1" sets flag to false and the tap does nothing.
                if(isEidt&&!(installflag==null||installflag.length()==0||installflag.equals("0"))){
                    flag=false;
                }
                if(isEidt&&flag){
                    addOrDelSoft("add",position,serviceLists);
                }
            }
        }else {
            // Outside edit mode the tap opens the service entry's screen by name.
            goTOActivity(serviceLists.get(position).getAppName());

        }
    }
    @Event(value = R.id.gv_resource,type = AdapterView.OnItemClickListener.class)
    private void onreSoftItemClick(AdapterView<?> parent, View view, int position, long id){
        // Same rule as the service grid: only entries that are not yet added can be added.
        if(isEidt){
            boolean flag = true;
            if(resourceLists!=null&&resourceLists.size()>0){
                String installflag = resourceLists.get(position).getInstallFlag();
                if(isEidt&&!(installflag==null||installflag.length()==0||installflag.equals("0"))){
                    flag=false;
                }
                if(isEidt&&flag){
                    addOrDelSoft("add",position,resourceLists);
                }
            }
        }else {
            // Outside edit mode the tap opens the resource entry's screen by name.
            goTOActivity(resourceLists.get(position).getAppName());

        }
    }

    /**
     * 增删软件
     *@param operType del为删除 add为加
     * @param position current pos
     * @param tmplist  需要操作List
     */
    private void addOrDelSoft(String operType, int position, List<SoftBean> tmplist) {
        // Both branches only change the local lists; nothing reaches the server until the edit
        // button is pressed again.
        if (operType.equals("del")) {
            SoftBean softBean = mLists.get(position);
            mLists.remove(softBean);
            for (int i = 0; i < resourceLists.size(); i++) {
                // An entry with the same gid is replaced by the removed bean, whose passport id is
                // cleared and install flag set to "0", so the other grids show it as addable
                // again.
                if(resourceLists.get(i).getGid().equals(softBean.getGid())){
                    softBean.setPassportAppGid("");
                    softBean.setInstallFlag("0");
                    resourceLists.set(i, softBean);
                }
            }
            for (int i = 0; i < serviceLists.size(); i++) {
                if(serviceLists.get(i).getGid().equals(softBean.getGid())){
                    softBean.setPassportAppGid("");
                    softBean.setInstallFlag("0");
                    serviceLists.set(i, softBean);
                }
            }
        }else if (operType.equals("add")){
            // The same object is flagged "1" and appended to the tools list, so it appears there
            // and the source grid shows it as added.
            SoftBean softBean = tmplist.get(position);
            softBean.setInstallFlag("1");
            mLists.add(softBean);
            tmplist.set(position,softBean);
        }
        // Rebinds and redraws all grids so the change shows at once.
        initAdapter();
    }
    /**
     * Picks the target by exact app name; a name matching no branch does nothing.
     */
    public void goTOActivity(String itemName) {
        if(itemName.equals("转借续借")){
            // Login is checked first, then the entry is refused for admin accounts.
            if(UserLoginActivity.isLogined(getActivity(), false)){
                if (!ValidateUtils.validateAdminUser()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "转借续借");
                    IntentJumpUtils.nextActivity(CurrentBorrowActivity.class, getActivity(), bundle);
                }else {
                    T.showShort("此功能需用读者账号登录");
                }
            }
        }else if(itemName.equals("荐购")){
            IntentJumpUtils.nextActivity(RecommedRNActivity.class,getActivity());
        }else if(itemName.equals("馆藏检索")){
            if(UserLoginActivity.isLogined(getActivity(), false)){
                // Copies the stored authorization code into MyIntentModule before the search
                // screen is started.
                MyIntentModule.AUTHORIZATIONCODE = SPUtils.get("authorizationCode","").toString();
                IntentJumpUtils.nextActivity(CollectionSearchRNActivity.class,getActivity());
            }
        }else if(itemName.equals("书友会")){
            T.showShort("暂未开放");
        }else if(itemName.equals("现采扫书")){
            if(UserLoginActivity.isLogined(getActivity(), false)){
                // The opposite of the borrowing rule: only admin users may open the purchase
                // screen.
                if (ValidateUtils.validateAdminUser()) {
                    IntentJumpUtils.nextActivity(PurchaseActivity.class, getActivity());
                }else {
                    T.showShort("暂无权限");
                }
            }
        }else if(itemName.equals("校园风采")){
            if(UserLoginActivity.isLogined(getActivity(), false)){
                IntentJumpUtils.nextActivity(ImgWallActivity.class, getActivity());
            }
        }else if(itemName.equals("教辅题库")){
            // After the login check this entry only shows a not-yet-open toast.
            if(UserLoginActivity.isLogined(getActivity(), false)){
                T.showShort("暂未开放");
            }
        }else if(itemName.equals("阅读")){
            IntentJumpUtils.nextActivity(MainActivity.class, getActivity());
        }else if(itemName.equals("数据库")){
            T.showShort("暂未开放");
        }
        else if(itemName.equals( "在版书目")){
            IntentJumpUtils.nextActivity(BooksInPrintActivity.class, getActivity());
        }
        return;
    }
    @Event(R.id.tv_btn_edit)
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_edit: //我的工具区提交按钮

                // The button works only when the user is logged in; otherwise edit mode stays
                // unchanged.
                if(UserLoginActivity.isLogined(getActivity(), true)){
                    if (isEidt) {//持久化到服务器操作
                        isEidt = false;
                        tv_btn_edit.setText("编辑");
                        // Joins every tool gid with a trailing comma; tools with gids a and b give
                        // "a,b,", and an empty tools list gives an empty string.
                        StringBuffer appGidStr = new StringBuffer();
                        for (SoftBean softbean : mLists) {
                            appGidStr.append(softbean.getGid());
                            appGidStr.append(",");
                        }
                        // The reply to this request comes back through the same handler as the
                        // list fetch.
                        new InsertPassportAppInfoForBatch().addcomment(appGidStr.toString(),passportgid,handler);

                    } else {
                        isEidt = true;
                        tv_btn_edit.setText("完成");
                        // Entering edit mode changes no data; the redraw only switches items to
                        // the edit style.
                        notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
    private void notifyDataSetChanged() {
        if(resCommoadpter!=null){
            resCommoadpter.notifyDataSetChanged();
        }
        if(serviceCommoadpter!=null){
            serviceCommoadpter.notifyDataSetChanged();
        }
        if(commoadpter!=null){
            commoadpter.notifyDataSetChanged();
        }
    }

    /**
     * Receives replies from both FindSoftList and InsertPassportAppInfoForBatch: what 1 carries
     * list data and what 2 carries a message to show.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    clear();
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    // Elements 0, 1 and 2 of the array become the tools, resource and service
                    // lists in that order, each parsed into SoftBean objects.
                    mLists = JSONArray.parseArray(jsonArray.get(0).toString(), SoftBean.class);
                    resourceLists= JSONArray.parseArray(jsonArray.get(1).toString(), SoftBean.class);
                    serviceLists=JSONArray.parseArray(jsonArray.get(2).toString(), SoftBean.class);

                    initAdapter();
                    break;
                case 2:
                    // The message object is shown as a short toast; no lists are changed.
                    T.showShort(msg.obj.toString());
            }
        }

    };

}
