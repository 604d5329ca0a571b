/*
 * Collects a book suggestion (title, author, ISBN, organization name, email) and submits it in one
 * or two requests whose replies come back on a single Handler. With no ISBN the suggestion is sent
 * straight away. With an ISBN a check request goes first, and only a positive check leads on to
 * the suggestion. A successful suggestion closes the screen with result code RECOMMEND.
 */
package com.privemex.main.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.booksInPrint.http.AddRecommendNOInfo;
import com.privemex.main.recommend.http.RecommendForNotExistRecord;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_commit_recommend)
public class CommitRecommActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title) private TextView tvTitle;
    @ViewInject(R.id.tv_comm_top_right) private TextView tvCommit;

    @ViewInject(R.id.et_commit_bookname)
    private EditText etBookName;
    @ViewInject(R.id.et_commit_author)
    private EditText etAuthor;
    @ViewInject(R.id.et_commit_isbn)
    private EditText etIsbn;
    @ViewInject(R.id.et_commit_org)
    private EditText etOrgName;
    @ViewInject(R.id.et_commit_email)
    private EditText etEmail;

    /**
     * Form values are stored in fields, not locals, because the handler sends the suggestion
     * later, after the check reply arrives, using these same values.
     */
    private String bookName;
    private String isbn;
    private String author;
    private String orgName;
    private String email;

    private String orgGid;
    private String passportGid;

    public static final int VERIFICATION = 0;
    public static final int RECOMMEND = 1;

    @Override
    public void startEntry(@Nullable Bundle bundle) {
        initTitle();
    }

    private void initTitle(){
        tvTitle.setText("填写书籍信息");
        tvCommit.setVisibility(View.VISIBLE);
        tvCommit.setText("提交");

        String isbnStr = getIntent().getStringExtra("isbn");
        if(!TextUtils.isEmpty(isbnStr)){
            etIsbn.setText(isbnStr);
        }
    }

    @Event(value = {R.id.iv_comm_top_back, R.id.tv_comm_top_right})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.tv_comm_top_right: //提交
                bookName = etBookName.getText().toString().trim();
                author = etAuthor.getText().toString().trim();
                orgName = etOrgName.getText().toString().trim();
                isbn = etIsbn.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                orgGid = (String) SPUtils.get("orgGid", "");
                passportGid = (String) SPUtils.get("passportGid", "");
                // Only the title is required; the other fields are sent as entered, possibly
                // empty.
                if(bookName.equals("")){
                    T.showShort("书名不能为空！");
                    return;
                }
                // An empty ISBN skips the check and submits the suggestion directly. A filled ISBN
                // sends the ISBN check first, and the suggestion then follows only from the
                // handler.
                if(isbn.equals("")){
                    AddRecommendNOInfo addRecommendNOInfo = new AddRecommendNOInfo();
                    addRecommendNOInfo.addCommnet(passportGid, orgGid, "", isbn, bookName, author, orgName, 1, handler);
                }else {
                    RecommendForNotExistRecord record = new RecommendForNotExistRecord();
                    record.addComment(isbn, passportGid, orgGid, handler);
                }



                break;
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // For the check reply, a true "result" sends the suggestion with the saved fields.
                // Otherwise the server's returnMsg is shown, or a generic failure text when it is
                // null or empty.
                case VERIFICATION:
                    Bundle data = msg.getData();
                    boolean result = data.getBoolean("result");
                    String returnMsg = data.getString("returnMsg");
                    if(result){
                        AddRecommendNOInfo addRecommendNOInfo = new AddRecommendNOInfo();
                        addRecommendNOInfo.addCommnet(passportGid, orgGid, "", isbn, bookName, author, orgName, 1, handler);
                    }else {
                        if(returnMsg == null || returnMsg.equals("")){
                            returnMsg = "荐购失败!";
                        }
                        T.showShort(returnMsg);
                    }
                    break;
                // The suggestion reply uses a string resource id as its what and carries a Boolean
                // in obj. On success the caller receives RECOMMEND (1) and this screen closes.
                case R.string.recommend:
                    if((Boolean) msg.obj){
                        T.showShort("荐购成功!");
                        setResult(RECOMMEND);
                        finish();
                    }else {
                        T.showShort("荐购失败!");
                    }
                    break;
            }
        }
    };

    /**
     * Both starters cast context to Activity, so they must be called with an Activity, and they
     * use request code 2; the result arrives in that activity's onActivityResult.
     */
    public static void intentStart(Context context){
        Intent intent = new Intent(context, CommitRecommActivity.class);
        ((Activity)context).startActivityForResult(intent, 2);
    }

    public static void intentStart(Context context, String isbn){
        Intent intent = new Intent(context, CommitRecommActivity.class);
        // initTitle copies a non-empty ISBN extra into the ISBN field.
        intent.putExtra("isbn", isbn);
        ((Activity)context).startActivityForResult(intent, 2);
    }
}
