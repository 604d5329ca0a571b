/*
 * Edits a single user profile field, chosen by the "fields" extra, and sends the new value to the
 * server. initView sets the title, hint, input type and starting text for that field. The complete
 * button stores the value in param, checks it with validete and, if it passes, hands param with
 * passportGid to UpdateUserInfo. The reply arrives on handler: success closes the screen with
 * result code 1, and failure shows the returned message.
 */
package com.privemex.main.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.http.imp.UpdateUserInfo;
import com.privemex.utils.T;
import com.privemex.utils.ValidateUtils;
import com.privemex.view.XEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nickname)
public class MPCenterNickNameActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    TextView tvTitle;
    @ViewInject(R.id.et_person_center_nickname)
    XEditText xNickName;
    @ViewInject(R.id.tv_comm_top_right)
    TextView tvComplete;

    private String passportGid;
    /**
     * One of nickName, userTel, email or department. It selects the screen setup, the validation
     * rule and the key the value is sent under.
     */
    private String fields;
    private String defultValue;
    /**
     * Kept across taps; each send puts the edited value and passportGid again, overwriting earlier
     * entries with the same keys.
     */
    private Map<String,Object> param = new HashMap<String, Object>();

    /**
     * what 1 returns result code 1 and closes the screen; what 2 shows msg.obj, which must be
     * non-null, and leaves the screen open for another try.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setResult(1);
                    finish();
                    break;
                case 2:
                    T.showCenter(-1,msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        passportGid = intent.getStringExtra("passportGid");
        fields = intent.getStringExtra("fields");
        defultValue = intent.getStringExtra("defultValue");
        // fields must be non-null or equals throws; any other value leaves the title and hint
        // unset, and saving is still allowed because validete accepts it.
        if(fields.equals("nickName")){
            tvTitle.setText("修改昵称");
            xNickName.setHint("请输入您的昵称");
            xNickName.setText(defultValue);
        }else if(fields.equals("userTel")){
            tvTitle.setText("修改电话");
            xNickName.setHint("请输入您的手机号");
            xNickName.setInputType(InputType.TYPE_CLASS_PHONE);
            xNickName.setText(defultValue);
        }else if(fields.equals("email")){
            tvTitle.setText("修改邮箱");
            xNickName.setHint("请输入您的邮箱");
            xNickName.setText(defultValue);
            xNickName.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }else if(fields.equals("department")){
            tvTitle.setText("修改院系");
            xNickName.setText(defultValue);
            xNickName.setHint("请输入您的院系");
        }
        tvComplete.setVisibility(View.VISIBLE);
        tvComplete.setText(R.string.complete);
        xNickName.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                xNickName.setText("");
            }
        });
    }
    @Event(value = {R.id.iv_comm_top_back, R.id.tv_comm_top_right})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.tv_comm_top_right:
                // The Editable itself is stored before validation; if validation fails nothing is
                // sent, but the entry stays in param.
                param.put(fields,xNickName.getText());
                if(validete(xNickName.getText().toString())){
                    updateUserInfo();
                }
                break;
        }
    }
   public boolean validete(String validatestr){
       boolean result = false;
       // Each branch shows a short message and returns false for the first rule broken. Example
       // for nickName: "" is rejected as empty, 17 characters exceed 16, and 16 characters pass.
       if(fields.equals("email")){
           if(!ValidateUtils.validateEmail(validatestr)){
              T.showShort("输入的邮箱地址不正确");
           }else{
               result = true;
           }
       }else if(fields.equals("userTel")){
           // An empty phone number is accepted, so the user can clear it.
           if(validatestr.length() == 0){
               result = true;
           }else{
               Pattern p=Pattern.compile("[0-9]*");
               Matcher m=p.matcher(validatestr);
               if(m.matches() && validatestr.length()>11){
                   T.showShort("手机号码必须为11位数字");
               }else{
                   result = true;
               }
           }
       }
       else if(fields.equals("nickName")){
           if(TextUtils.isEmpty(validatestr)){
               T.showShort("昵称不能为空");
           }else if(validatestr.length() > 16){
               T.showShort("请输入1-16位昵称");
           }else{
               result = true;
           }
       }
       else if(fields.equals("department")){
           // Department follows the same pattern as nickName, with a 30-character limit.
           if(TextUtils.isEmpty(validatestr)){
               T.showShort("院系不能为空");
           }else if(validatestr.length()>30){
               T.showShort("院系长度必须在30个汉字或字符以内");
           }else{
               result = true;
           }
       }
       else{
           result = true;
       }
       return  result;
   }
    /**
     * context must be an Activity because it is cast to one; the caller receives result code 1
     * after a successful update.
     */
    public static void intentStart(Context context,String passportGid,String fields,String defultValue){
        Intent intent = new Intent(context,MPCenterNickNameActivity.class);
        intent.putExtra("passportGid",passportGid);
        intent.putExtra("fields",fields);
        intent.putExtra("defultValue",defultValue);
        ((Activity)context).startActivityForResult(intent, 0);
    }

    private void updateUserInfo() {
        // onClick already runs on the UI thread, so runOnUiThread runs this immediately;
        // passportGid is added just before param and handler go to UpdateUserInfo.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                param.put("passportGid",passportGid);
                UpdateUserInfo updateUserInfo = new UpdateUserInfo(getApplicationContext());
                updateUserInfo.addCommnet(param,handler);
            }
        });
    }


}
