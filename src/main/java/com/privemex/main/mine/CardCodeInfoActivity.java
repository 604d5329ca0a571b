/*
 * Shows the library card details of the user whose passportGid is stored. startEntry opens a
 * loading dialog, and initData then finds that user's passport record in the local database and
 * takes the card from it. loadData asks the server for the card details by organization gid and
 * authorization code. The Handler receives the reply and either fills the views through SetData or
 * shows the error layout. Every outcome goes through setView(boolean), which also closes the
 * loading dialog. The card status can later be replaced by a result from the loss-report screen.
 */
package com.privemex.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.CardCodeInfoDTO;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.UserCardCodeDTO;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.imp.QueryCardInfoByGid;
import com.privemex.utils.CircleImageTransformation;
import com.privemex.utils.SPUtils;
import com.privemex.view.LoadingDialog;
import com.privemex.view.MyScrollView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 借阅卡信息界面
 *
 */
@ContentView(R.layout.activity_card_code_info)
public class CardCodeInfoActivity extends BaseActivity {
    @ViewInject(R.id.ll_mine_center_usericon)
    private RoundedImageView ll_mine_center_usericon;
    @ViewInject(R.id.tv_mine_center_codecar)
    private TextView tv_mine_center_codecar;
    @ViewInject(R.id.tv_mine_center_name)
    private TextView tv_mine_center_name;
    @ViewInject(R.id.tv_mine_center_sex)
    private TextView tv_mine_center_sex;
    @ViewInject(R.id.tv_card_code_type)
    private TextView tv_card_code_type;

    @ViewInject(R.id.tv_create_date)
    private TextView tv_create_date;
    @ViewInject(R.id.tv_failure_date)
    private TextView tv_expiry_date;
    @ViewInject(R.id.tv_borrow_book_max_num)
    private TextView tv_borrow_book_max_num;
    @ViewInject(R.id.tv_order_book_max_num)
    private TextView tv_order_book_max_num;
    @ViewInject(R.id.right_view)
    private MyScrollView right_view;
    @ViewInject(R.id.il_error)
    private LinearLayout il_error;

    /**
     * Null whenever no dialog is open. setLoadingDailog and colseLodingDailog rely on this to keep
     * at most one dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Card taken from the local passport record. It is null when the record or the card is
     * missing, which routes every later step to the error view.
     */
    private UserCardCodeDTO userCardCodeDTO;
    private String passportGid;
    private PassportInfoDTO passportInfoDTO;
    private int height;
    /**
     * Latest card details from the server. It stays null until a successful reply, and
     * onActivityResult may replace its status.
     */
    private CardCodeInfoDTO cardCadeInfoDTO;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Success is arg1 equal to 1 with a CardCodeInfoDTO in obj. Any other message,
            // including one without details, shows the error layout.
            if(msg.arg1 == 1 && msg.obj != null){
                cardCadeInfoDTO = (CardCodeInfoDTO) msg.obj;
                SetData(cardCadeInfoDTO);
            }else{
                setView(false);
            }
        }
    };
    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // The dialog must be open before loading starts, so that setView(boolean) at the end of
        // each path can close it.
        setView();
        initData();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is Activity.RESULT_CANCELED. The status is still taken whenever the
        // returned Intent holds a non-empty one, so the next loss-report tap passes the new
        // status.
        if(resultCode == 0 && data != null){
            String status = data.getStringExtra("status");
            if(!TextUtils.isEmpty(status)){
                cardCadeInfoDTO.setStatus(status);
            }
        }
    }

    @Event({R.id.iv_back,R.id.tv_card_code_loss})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_card_code_loss:
                // Before the details arrive, an empty string is passed on as the status.
                CardLostActivity.stateIntent(this,userCardCodeDTO,cardCadeInfoDTO != null ? cardCadeInfoDTO.getStatus() : "");
                break;
            default:
                break;
        }
    }

    public void setView() {
        setLoadingDailog("正在加载中");
    }

    public void initData() {
        passportGid = (String) SPUtils.get("passportGid", "");
        PassportInfoDbManager passportInfoDbManager = new PassportInfoDbManager(this);
        passportInfoDTO = passportInfoDbManager.getByPassPortGid(passportGid);
        if (passportInfoDTO != null) {
            userCardCodeDTO = passportInfoDTO.getUserCardCodeDTO(passportInfoDbManager.db);
        }else{
            // No stored record means no card. loadData will then call setView(false) again, which
            // only repeats the visibility change because the dialog is already gone.
            setView(false);
        }
    }

    public void loadData() {
        // without a card the error view is shown
        if (userCardCodeDTO == null) {
            setView(false);
            return;
        }
        QueryCardInfoByGid queryCardInfoByGid = new QueryCardInfoByGid();
        // The Handler goes to the query along with the trailing 0, and its reply reaches
        // handleMessage above.
        queryCardInfoByGid.addCommnet(userCardCodeDTO.getOrgGid(), userCardCodeDTO.getAuthorizationCode(),
                handler, 0);

    }

    public void SetData(CardCodeInfoDTO dto) {
        if (userCardCodeDTO != null) {
            setView(true);
            // Avatar edge length in pixels. It is used for both width and height in the resize, so
            // the circle transform gets a square image.
            height = getResources().getDimensionPixelOffset(R.dimen.mine_menus_height); //头像尺寸
            if (TextUtils.isEmpty(dto.getPicture())) {
                ll_mine_center_usericon.setImageResource(R.mipmap.touxiang_moren);
            } else {
                // A failed load falls back to the same default avatar used for an empty picture
                // URL.
                Picasso.with(this).load(dto.getPicture()).transform(new CircleImageTransformation()).resize(height, height).error(R.mipmap.touxiang_moren).centerCrop().into(ll_mine_center_usericon);
            }
            tv_mine_center_codecar.setText(dto.getCardCode());
            tv_mine_center_name.setText(dto.getName());
            tv_mine_center_sex.setText(dto.getSex());
            tv_card_code_type.setText(dto.getReadType());
            tv_create_date.setText(dto.getRegisterDate());
            tv_expiry_date.setText(dto.getExpiryDate());
            // Concatenating with "" turns the count into text. A plain int passed to setText would
            // instead be looked up as a string resource id.
            tv_borrow_book_max_num.setText("" +dto.getAllowBorrowNum());
            tv_order_book_max_num.setText("" +dto.getAllowReserveNum());
        } else {
            setView(false);
        }
    }

    public void setView(boolean state){
        if(state){
            right_view.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of both layouts, so the screen does not
            // reflow when it switches.
            il_error.setVisibility(View.INVISIBLE);
        }else{
            right_view.setVisibility(View.INVISIBLE);
            il_error.setVisibility(View.VISIBLE);
        }
        colseLodingDailog();
    }

    public void colseLodingDailog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the field lets setLoadingDailog open a fresh dialog later.
            loadingDialog = null;
        }
    }

    public void setLoadingDailog(String meage) {
        // A call while a dialog is already open does nothing, so dialogs never stack.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, meage);
            loadingDialog.show();
        }
    }
}
