/*
 * Changes the password of the user's borrow card. initData reads the passport id from SPUtils and
 * the card record from the local PassportInfoDbManager, and setData shows either the form or the
 * error layout depending on whether a record exists. When the update button is tapped, checkPsw
 * validates the three fields and a confirmation dialog is shown. On confirm, the card record is
 * read again and sent to UpdateBorrowCardPsw with the old and new passwords. The handler shows the
 * reply's returnMsg and, on success, calls QueryUserInfoByPassportGid. Its branches 1 and 2 report
 * the authorization-code outcome, and branch 2 sends the user back to login.
 */
package com.privemex.main.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.UserCardCodeDTO;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.imp.QueryUserInfoByPassportGid;
import com.privemex.http.imp.UpdateBorrowCardPsw;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.MyCallback;
import com.privemex.utils.SPUtils;
import com.privemex.view.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_card_psw)
public class UpdateCardPswActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.et_old_psw)
    private EditText et_old_psw;
    @ViewInject(R.id.et_new_psw)
    private EditText et_new_psw;
    @ViewInject(R.id.et_repeat_psw)
    private EditText et_repeat_psw;
    private LoadingDialog loadingDialog;
    @ViewInject(R.id.ll_right_view)
    private LinearLayout ll_right_view;
    @ViewInject(R.id.il_error)
    private LinearLayout il_error;
    private UserCardCodeDTO userCardCodeDTO;
    private PassportInfoDbManager passportInfoDbManager;
    private String  oldPsw;
    private String  newPsw;
    private String  repeatPsw;
    /**
     * Allows 1 to 16 ASCII letters or digits: "abc123" passes, while "abc_1" and any 17-character
     * value fail.
     */
    private String checkPsw="^[a-zA-Z\\d]{1,16}$";
    private Pattern pattern;
    private Matcher matcher;
    private String passportGid;
    private UpdateBorrowCardPsw updateBorrowCardPsw;
    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        setView();
        initData();
        // Uses the field filled by initData, so a missing passport id or card record shows the
        // error layout.
        setData(userCardCodeDTO);
    }
    public void setView(){
        tv_comm_top_title.setText("修改密码");
    }
    public void initData(){
        // The pattern is compiled once here and reused by checkPsw for every attempt.
        pattern = Pattern.compile(checkPsw);
        passportGid= (String) SPUtils.get("passportGid","");
        passportInfoDbManager=new PassportInfoDbManager(this);
        if(!TextUtils.isEmpty(passportGid)){
            userCardCodeDTO =passportInfoDbManager.getUserCardCodeDTO(passportGid);
        }
    }
    public void setData(UserCardCodeDTO userCardCodeDTO){
        if(userCardCodeDTO!=null){
            setView(true);
        }else{
            setView(false);
        }
    }
    public void setView(boolean state){
        if(state){
            ll_right_view.setVisibility(View.VISIBLE);
            il_error.setVisibility(View.INVISIBLE);
        }else{
            ll_right_view.setVisibility(View.INVISIBLE);
            il_error.setVisibility(View.VISIBLE);
        }
    }

    public void getPsw(){
        oldPsw=et_old_psw.getText().toString();
        newPsw=et_new_psw.getText().toString();
        repeatPsw=et_repeat_psw.getText().toString();
    }
    /**
     * The checks run in a fixed order: old password empty, new password empty, new password
     * format, repeat empty, repeat mismatch. Only the first failure shows an alert. The old
     * password is only checked for being non-empty, and true is returned only when every check
     * passes.
     */
    public boolean checkPsw(){
        boolean flag=false;
        getPsw();
        if(TextUtils.isEmpty(oldPsw)){
            DialogUtil.showAlertCustom(this,"","旧密码不能为空,请重新输入", new String[]{"知道了"},null);
        }else if(TextUtils.isEmpty(newPsw)){
            DialogUtil.showAlertCustom(this,"","新不能为空,请重新输入", new String[]{"知道了"},null);
        }else{
            // The matcher is rebuilt on each call because newPsw is read again by getPsw every
            // time.
            matcher = pattern.matcher(newPsw);
            if(!matcher.matches()){
               DialogUtil.showAlertCustom(this,"","新密码只能为1-16个数字或字母", new String[]{"知道了"},null);
            }else{
                if(TextUtils.isEmpty(repeatPsw)){
                    DialogUtil.showAlertCustom(this,"","请再输入一次新密码", new String[]{"知道了"},null);
                }else{
                    if(newPsw.equals(repeatPsw)){
                       flag=true;
                    }else{
                        DialogUtil.showAlertCustom(this,"","再次密码输入不一致,请重新输入", new String[]{"知道了"},null);
                    }
                }
            }
        }
        return flag;
    }
    public void colseLodingDailog() {
        // If the dialog exists but is not showing, the field keeps its value, and setLoadingDailog
        // will then not create a new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    public void getAuthorizationCode(){
        QueryUserInfoByPassportGid queryUserInfoByPassportGid=new QueryUserInfoByPassportGid(getApplicationContext());
        // A null handler is passed, so no reply from this call reaches this activity's handler.
        queryUserInfoByPassportGid.addCommnet(passportGid,null);
    }
    public void setLoadingDailog(String msg) {
        // Creates and shows a dialog only when none is held, so repeated confirms do not stack
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this,msg);
            loadingDialog.show();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Branch 0 handles the password-change reply. returnMsg and result are read
                    // from the message bundle, and arg1 picks the path.
                    Bundle data=msg.getData();
                    String returnMsg=data.getString("returnMsg");
                    if(msg.arg1==1){
                        boolean flag=data.getBoolean("result");
                        // On success the message dialog opens before the loading dialog closes,
                        // and the follow-up call to getAuthorizationCode is made after that.
                        if(flag){
                                DialogUtil.showAlertCustom(UpdateCardPswActivity.this,"修改密码",returnMsg, new String[]{"知道了"},null);
                                colseLodingDailog();
                                getAuthorizationCode();
                        }else{
                            colseLodingDailog();
                            DialogUtil.showAlertCustom(UpdateCardPswActivity.this,"修改密码",returnMsg, new String[]{"知道了"},null);
                        }
                    }else if(msg.arg1==2){
                        colseLodingDailog();
                        DialogUtil.showAlertCustom(UpdateCardPswActivity.this,"修改密码",returnMsg, new String[]{"知道了"},null);
                    }else{
                        colseLodingDailog();
                        DialogUtil.showAlertCustom(UpdateCardPswActivity.this,"修改密码",returnMsg, new String[]{"知道了"},null);
                    }
                    break;
                case 1:
                    if(msg.arg1==1){
                        colseLodingDailog();
                        DialogUtil.showAlertCustom(UpdateCardPswActivity.this,"", "获取授权码成功", new String[]{"知道了"}, null);
                    }
                    break;
                case 2:
                    if(msg.arg1==1){
                        colseLodingDailog();
                        // The callback ignores the value it receives. It sets isFirstLogin to true
                        // and removes the stored passportGid before opening the login screen, so
                        // the next start needs a new login.
                        DialogUtil.showAlertCustom(UpdateCardPswActivity.this,"", "获取授权码失败,请重新登录", new String[]{"确定"}, new MyCallback<Integer>() {
                            @Override
                            public void onCallback(Integer data) {
                                SPUtils.put("isFirstLogin",true);
                                SPUtils.remove("passportGid");
                                UserLoginActivity.intentStart(UpdateCardPswActivity.this,true);
                            }
                        });
                    }
                    break;
            }
        }
    };
    @Event({R.id.iv_comm_top_back,R.id.tv_update_psw})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.tv_update_psw:
                //发送修改密码请求
                if(updateBorrowCardPsw==null){
                    updateBorrowCardPsw=new UpdateBorrowCardPsw();
                }
                if(checkPsw()){
                      DialogUtil.showAlertCustom(this,"修改密码","是否修改密码",new String[]{"取消", "确定"},new MyCallback<Integer>(){
                          @Override
                          public void onCallback(Integer data) {
                              // The request goes ahead only when the callback reports 1. Any other
                              // value closes the confirmation without action.
                              if(data==1){
                                  setLoadingDailog("正在修改密码");
                                  //发送请求
                                  userCardCodeDTO=passportInfoDbManager.getUserCardCodeDTO(passportGid);
                                  if(userCardCodeDTO!=null){
                                      updateBorrowCardPsw.addCommnet(userCardCodeDTO.getOrgGid(),userCardCodeDTO.getAuthorizationCode(),oldPsw,newPsw,passportGid,handler,0);
                                  }else{
                                      colseLodingDailog();
                                      DialogUtil.showAlertCustom(UpdateCardPswActivity.this,"修改密码", "参数错误请重新登录", new String[]{"知道了"}, null);
                                  }
                              }
                          }
                      });
                }
                break;
        }
    }

}
