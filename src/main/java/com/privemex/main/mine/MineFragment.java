/*
 * Shows the signed-in reader's profile card (name, level, school or library, avatar) and turns
 * taps on the menu rows into navigation to other screens. Each time the fragment becomes visible
 * through onResume, startEntry or being un-hidden, it runs initDate and then requestData. initDate
 * reads passportGid from SPUtils and loads the two profile records from the local databases, and
 * requestData asks the server whether that profile changed. Messages posted back to the handler
 * trigger a reload or a notice. An empty passportGid means no one is logged in, and most menu rows
 * check it again before navigating.
 */
package com.privemex.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.PassportInfoDetailBO;
import com.privemex.datebase.PassportDetailDbManager;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.imp.QueryUserInfoByPassportGid;
import com.privemex.main.bookshelf.BookShelfActivity;
import com.privemex.main.currentBorrow.CurrentBorrowActivity;
import com.privemex.main.currentBorrow.HistoryBorrowActivity;
import com.privemex.main.currentBorrow.MineOrderActivity;
import com.privemex.main.lectures.activity.LecturesActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.lostandfound.PersonalLAFActivity;
import com.privemex.main.openingHours.OpeningHoursActivity;
import com.privemex.main.rankinglist.BorrowRankActivity;
import com.privemex.main.recommend.MyRecommend;
import com.privemex.utils.CircleImageTransformation;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.utils.ValidateUtils;
import com.privemex.view.NormalDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    @ViewInject(R.id.headportrait)
    private RoundedImageView headportrait;
    @ViewInject(R.id.tv_mine_username)
    private TextView tv_mine_username;
    @ViewInject(R.id.tv_mine_school)
    private TextView tv_mine_school;
    @ViewInject(R.id.tv_updateFlag)
    private TextView tv_updateFlag;
    private NormalDialog dialog;

    /**
     * Login id that initDate and most click cases refresh from SPUtils; null or empty means logged
     * out. requestData reads this field without going back to the store, so initDate must run
     * first.
     */
    private String passportGid;
    /**
     * Local database record for passportGid, or null when logged out; it is passed as it stands to
     * MinePersonCenterActivity.
     */
    private PassportInfoDTO passportInfoDTO;
    /**
     * Detail record holding real name, school and avatar path; it is null when logged out, and
     * initView null-checks it on every use.
     */
    private PassportInfoDetailBO passportInfoDetailBO;

    /**
     * Attaches an empty Bundle so that getArguments() returns non-null for fragments created here.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }
    /**
     * initDate comes before requestData because requestData uses the passportGid field that
     * initDate has just set.
     */
    @Override
    public void onResume() {
        super.onResume();
        initDate();
        //请求个人信息是否更新
        requestData();

    }

    /**
     * Called through BaseFragment and runs the same two-step refresh as onResume.
     */
    @Override
    public void startEntry() {
        initDate();
        //请求个人信息是否更新
        requestData();
    }

    /**
     * Built without a Looper, so it handles messages on the thread that creates the fragment. It
     * receives the results passed to QueryUserInfoByPassportGid in requestData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Reloads the profile from the local databases and redraws the card.
                case 1:
                        initDate();
                    break;
                case 2:
                    // Shows msg.obj as a centered notice, so msg.obj must be non-null here;
                    // execution then continues into case 0, which does nothing more.
                    T.showCenter(-1, msg.obj.toString());
                case 0:
                    break;
            }
        }

    };

    /**
     * xUtils routes clicks on every listed id to this method. A new clickable row needs its id
     * both in this list and as a case below.
     */
    @Event({R.id.ll_mine_setting, R.id.ll_mine_message, R.id.headportrait,
            R.id.ll_mine_center, R.id.rl_kfsj, R.id.rl_jzgg, R.id.rl_swzl, R.id.rl_jyph,
            R.id.ll_mine_recommend, R.id.tv_my_bookshelf,R.id.ll_mine_club,R.id.ll_mine_yuyue,
        R.id.ll_mine_update,R.id.ll_mine_us})
    private void onClick(View view) {
        switch (view.getId()) {

            //设置
            case R.id.ll_mine_setting:
                MineSettingActivity.intentStart(getActivity());
                break;
            //消息
            case R.id.ll_mine_message:
                // The id is read again from SPUtils rather than taken from the field, so a login
                // or logout made on another screen applies straight away.
                passportGid = (String) SPUtils.get("passportGid", "");
                if(!TextUtils.isEmpty(passportGid)) {
                    MyMessageActivity.startIntent(getActivity());
                }else {
                    T.showShort("请先登录");
                }
                break;

            //头像
            case R.id.headportrait:
                // Opens the person center with the records from the last initDate, which can be
                // older than what the server now holds.
                if (UserLoginActivity.isLogined(getActivity(), false)) {
                    //个人中心
                    MinePersonCenterActivity.intentStart(getActivity(),passportInfoDTO,passportInfoDetailBO);
                }

                break;

            //个人中心
            case R.id.ll_mine_center:
                if (UserLoginActivity.isLogined(getActivity(), false)) {
                    //个人中心
                    MinePersonCenterActivity.intentStart(getActivity(),passportInfoDTO,passportInfoDetailBO);
                }
                break;

            //开放时间
            case R.id.rl_kfsj:
                IntentJumpUtils.nextActivity(OpeningHoursActivity.class, getActivity());
                break;

            //讲座公告
            case R.id.rl_jzgg:
                IntentJumpUtils.nextActivity(LecturesActivity.class, getActivity());
                break;

            //失物招领
            case R.id.rl_swzl:
                passportGid = (String) SPUtils.get("passportGid", "");
                if(!TextUtils.isEmpty(passportGid)){
                    IntentJumpUtils.nextActivity(PersonalLAFActivity.class, getActivity());
                }else {
                    T.showShort("请先登录");
                }

                break;

            //借阅排行
            case R.id.rl_jyph:
                passportGid = (String) SPUtils.get("passportGid", "");
                if(!TextUtils.isEmpty(passportGid)) {
                    IntentJumpUtils.nextActivity(BorrowRankActivity.class, getActivity());
                }else {
                    T.showShort("请先登录");
                }
                break;

            //我的推荐
            case R.id.ll_mine_recommend:
                passportGid = (String) SPUtils.get("passportGid", "");
                if(!TextUtils.isEmpty(passportGid)) {
                    IntentJumpUtils.nextActivity(MyRecommend.class, getActivity());
                }else {
                    T.showShort("请先登录");
                }
                break;

            //我的书架
            case R.id.tv_my_bookshelf:
                // Unlike most rows, the bookshelf opens without a login check.
                BookShelfActivity.intentStart(getActivity());

                break;

            //当前借阅
            case R.id.ll_mine_club:
                passportGid = (String) SPUtils.get("passportGid", "");
                if(!TextUtils.isEmpty(passportGid)) {
                    // A logged-in admin account is turned away here with a notice, so this screen
                    // opens only for readers.
                    if(!ValidateUtils.validateAdminUser()) {
                        IntentJumpUtils.nextActivity(CurrentBorrowActivity.class, getActivity());
                    }else{
                        T.showShort("此功能需用读者账号登录");
                    }
                }else{
                    T.showShort("请先登录");
                }

                break;

            //我的预约
            case R.id.ll_mine_yuyue:
                passportGid = (String) SPUtils.get("passportGid", "");
                if(!TextUtils.isEmpty(passportGid)) {
                    if(!ValidateUtils.validateAdminUser()) {
                        IntentJumpUtils.nextActivity(MineOrderActivity.class, getActivity());
                    }else {
                        T.showShort("此功能需用读者账号登录");
                    }
                }else {
                    T.showShort("请先登录");
                }
                break;

            //历史借阅
            case R.id.ll_mine_update:
                passportGid = (String) SPUtils.get("passportGid", "");
                if(!TextUtils.isEmpty(passportGid)) {
                    if(!ValidateUtils.validateAdminUser()) {
                        IntentJumpUtils.nextActivity(HistoryBorrowActivity.class, getActivity());
                    }else {
                        T.showShort("此功能需用读者账号登录");
                    }
                }else{
                    T.showShort("请先登录");
                }
                break;

            //读者证信息
            case R.id.ll_mine_us:
                passportGid = (String) SPUtils.get("passportGid", "");
                if(!TextUtils.isEmpty(passportGid)) {
                    if(!ValidateUtils.validateAdminUser()) {
                        IntentJumpUtils.nextActivity(CardCodeInfoActivity.class, getActivity());
                    }else{
                        T.showShort("此功能需用读者账号登录");
                    }
                }else{
                    T.showShort("请先登录");
                }
                break;

        }

    }

    private void startIntent(Class classes){
        Intent intent = new Intent(getActivity(),classes);
        startActivity(intent);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The default of true means no request is sent until some other code stores isFirstLogin
        // as false. For example, flag false with gid "" returns at once, and flag false with gid
        // "abc" sends the query.
        boolean isFirstLogin = (boolean) SPUtils.get("isFirstLogin", true);
        //不等与第一次登陆
        if (!isFirstLogin) {
            //判断是否为空
            if (passportGid == null || passportGid.equals("")) {
                return;
            } else {
                // Passes the application context rather than the activity, yet getActivity() must
                // still be non-null, so this needs the fragment to be attached.
                QueryUserInfoByPassportGid queryUserInfoByPassportGid = new QueryUserInfoByPassportGid(getActivity().getApplicationContext());
                queryUserInfoByPassportGid.addCommnet(passportGid, handler);
            }

        }
    }

    /**
     * Every refresh re-reads the stored id and reloads both records before redrawing. When logged
     * out it clears both records, which makes initView show the default avatar and hide the name.
     */
    private void initDate() {
        passportGid = (String) SPUtils.get("passportGid", "");
        if (passportGid == null || "".equals(passportGid)) {
            passportInfoDTO = null;
            passportInfoDetailBO = null;
        } else {
            passportInfoDTO = new PassportInfoDbManager(getActivity()).getByPassPortGid(passportGid);
            passportInfoDetailBO = new PassportDetailDbManager(getActivity()).getByPassPortGid(passportGid);
        }
        initView();
    }

    private void initView() {
        if(passportInfoDTO != null) {
            tv_mine_username.setVisibility(View.VISIBLE);
            // The name comes from the nickname if it is non-empty, otherwise the detail record's
            // real name, otherwise null. For example, nickname "" with real name "Li" shows "Li".
            tv_mine_username.setText(!TextUtils.isEmpty(passportInfoDTO.getNickName()) ? passportInfoDTO.getNickName() : (passportInfoDetailBO != null ? passportInfoDetailBO.getRealName() : null));
        } else {
            tv_mine_username.setVisibility(View.GONE);
        }
        if (passportInfoDTO != null) {
            if (!TextUtils.isEmpty(passportInfoDTO.getUpdateFlag())) {
                // The level text is written only when updateFlag is non-empty, so an empty flag
                // leaves whatever text the view already shows.
                tv_updateFlag.setText(passportInfoDTO.getUpdateFlag() + "级");
            }
            // When neither the nickname nor the real name has text, the placeholder replaces the
            // null or empty name set above.
            if (TextUtils.isEmpty(passportInfoDTO.getNickName())) {
                if (passportInfoDetailBO == null || TextUtils.isEmpty(passportInfoDetailBO.getRealName())) {
                    tv_mine_username.setText("未设置");
                }
            }
        }
        if (passportInfoDetailBO!=null) {
            tv_mine_school.setText(passportInfoDetailBO.getSchoolName());
            // The stored header picture path is appended to a fixed host. The default avatar shows
            // while loading and on failure, and the result is cropped to a circle.
            Picasso.with(getActivity()).load("http://www.bookportal.example" + passportInfoDetailBO.getHeaderPic())
                    .placeholder(R.mipmap.touxiang_moren)
                    .error(R.mipmap.touxiang_moren)
                    .transform(new CircleImageTransformation())
                    .into(headportrait);
        } else {
            // Without a detail record the avatar goes back to the default image and the school
            // text is left unchanged.
            headportrait.setImageResource(R.mipmap.touxiang_moren);
        }

        // A non-empty library name stored in SPUtils overrides the school name set above. For
        // example, school "X" with libName "Y" shows "Y".
        String libName = (String) SPUtils.get("libName","");
        if(!libName.equals("")) {
            tv_mine_school.setText(libName);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched with show/hide gets no onResume, so refreshing here is what keeps
        // the card current when it is shown again.
        if(!hidden){
            initDate();
            //请求个人信息是否更新
            requestData();
        }
    }
}
