/*
 * Runs the form for posting a new lost-and-found notice or editing an existing one. An existing
 * notice arrives as the "result" intent extra and fills the form. The address field offers Baidu
 * place suggestions, and only a picked suggestion sets the coded address that is submitted. On
 * commit, checkInfo gathers and checks the fields. If a picture was chosen, it is uploaded first
 * and the handler stores its returned path. The handler then calls the create or edit request, and
 * it also receives that request's result message.
 */
package com.privemex.main.lostandfound;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.http.imp.UploadFileServerImp;
import com.privemex.main.lostandfound.bean.QueryLAFBean;
import com.privemex.main.lostandfound.http.EditDetailLAF;
import com.privemex.main.lostandfound.http.ReleaseLAF;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.L;
import com.privemex.utils.MyCallback;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.DatePicker.DatePickerPop;
import com.privemex.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_release_laf)    // 发布失物招领界面
public class ReleaseLAFActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;               // 标题

    @ViewInject(R.id.tv_release_laf_date)
    private TextView tvDate;                // 日期

    @ViewInject(R.id.et_release_laf_address)
    private EditText etAddress;              // 地址

    @ViewInject(R.id.et_release_laf_phone)
    private EditText etTel;                  // 电话

    @ViewInject(R.id.et_release_laf_describe)
    private EditText etDescribe;             // 描述

    @ViewInject(R.id.et_release_laf_property)
    private EditText etProperty;             // 财产


    @ViewInject(R.id.iv_release_laf_updateimg)
    private ImageView ivUpdateimg;           // 上传的图片

    @ViewInject(R.id.rg_release_laf_noticetype)
    private RadioGroup rgNoticeType;         // 公告类型

    /**
     * Used only to show today's date in the date field when the form opens; the date picker writes
     * its own text in the same yyyy-MM-dd shape.
     */
    SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");   // 日期格式化

    /**
     * Serves as the request code for the gallery pick and also for the editing launch in
     * intentStart; onActivityResult tells them apart only by the returned data.
     */
    private static final int IMAGE = 1;
    /**
     * Sent as an empty message when no picture was chosen, so the handler submits the notice
     * without uploading anything.
     */
    private static final int PICTURE_OK = 2;
    /**
     * Set only by onActivityResult; while it stays null, commit skips the upload.
     */
    private String imagePath;

    private PopupWindow addressPop;

    private String noticeType;                   // 公告类型
    private String updateTime;                   // 时间
    private String address;                      // 地址
    private String tel;                          // 电话
    private String describe;                     // 描述
    private String property;                     // 财产
    /**
     * For an edit this starts as the notice's existing picture path, so an edit with no new image
     * resubmits that path.
     */
    private String netReturnImgPath;             // 服务器返回图片地址
    private String sEtaddress;                   // 获取editetext地址
    private LoadingDialog loadingDialog;
    /**
     * Non-null means edit mode: setData fills the form from it, and the handler calls the edit
     * request with its gid.
     */
    private QueryLAFBean queryLAFBean;



    private SuggestionSearch mSuggestionSearch;
    /**
     * This is the adapter's backing list, so it is cleared and refilled in place, never replaced.
     */
    private List<SuggestionResult.SuggestionInfo> addressData;
    private CommonAdapter<SuggestionResult.SuggestionInfo> addressAdapter;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {

        String time = sp.format(new Date());
        tvDate.setText(time);
        tvTitle.setText(R.string.release_one_laf);
        // The watcher must be installed before setData calls setText on the address field, because
        // that watcher is what consumes the isFormatAddress flag setData raises.
        queryLAFBean = (QueryLAFBean) getIntent().getSerializableExtra("result");
        initAddressEdit();         // 初始化下拉选择
        if( queryLAFBean != null ) {
            setData();
        }
    }

    private void setData() {
        if( queryLAFBean.getNoticeType().equals("0") ) {
            ((RadioButton) rgNoticeType.getChildAt(0)).setChecked(true);
        } else {
            ((RadioButton) rgNoticeType.getChildAt(1)).setChecked(true);
        }
        tvDate.setText(queryLAFBean.getUpdateTime());
        L.d(queryLAFBean.getUpdateTime());
        isFormatAddress = true;
        address = queryLAFBean.getAddress();
        // The stored address has the form "longitude,latitude|name", so only the part after the
        // bar is shown. The full value stays in address so the edit passes checkInfo without a new
        // pick.
        etAddress.setText(queryLAFBean.getAddress().split("\\|")[1]);
        etTel.setText(queryLAFBean.getTel());
        etDescribe.setText(queryLAFBean.getDescribe());
        etProperty.setText(queryLAFBean.getProperty());

        // The notice keeps its picture unless a new one is uploaded.
        netReturnImgPath = queryLAFBean.getPicUrl();
        Picasso.with(this).load("http://www.lafserver.example" + queryLAFBean.getPicUrl()).into(ivUpdateimg);
    }

    /**
     * Set to true just before the code itself writes the address text. The next afterTextChanged
     * then clears it instead of clearing address and searching again. It also stops the popup's
     * dismiss listener from wiping the field.
     */
    private boolean isFormatAddress;
    /**
     * 初始化地址下拉选择
     */
    private void initAddressEdit( ) {

        addressData = new ArrayList<>();
        addressAdapter = new CommonAdapter<SuggestionResult.SuggestionInfo>(this, R.layout.item_bottom_menu, addressData) {
            @Override
            public void convert(ViewHolder holder, SuggestionResult.SuggestionInfo suggestionInfo) {
                holder.setText(R.id.tv_bottom_menu, suggestionInfo.key);
            }
        };
        mSuggestionSearch = SuggestionSearch.newInstance();
        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult res) {
                // A null result or a null suggestion list leaves the popup and the old list
                // untouched.
                if (res == null || res.getAllSuggestions() == null) {
                    return;
                }
                showOrUpdatePop();
                addressData.clear();
                addressData.addAll(res.getAllSuggestions());
                addressAdapter.notifyDataSetChanged();
                // Once suggestions are shown, dismissing the popup without a pick clears the
                // field, because the flag is false.
                isFormatAddress = false;
                etAddress.requestFocus();
            }
        };
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                // A code-written text change uses up the flag once. For example, picking a
                // suggestion calls setText, and this branch resets the flag without searching.
                if( isFormatAddress ) {
                    isFormatAddress = false;
                } else {
                    // Typed text no longer matches a picked suggestion.
                    address = "";
                    if (s != null && s.length() > 0) {
                        // Each typed change starts a new suggestion request, and the results
                        // arrive in the listener above.
                        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city("中国"));
                    } else {
                        if( addressPop != null ) {
                            addressPop.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示/刷新pop
     */
    private void showOrUpdatePop() {

        // The popup is built once, on the first result, and is reused afterwards. Its size comes
        // from the field's measured size, for example a 40px-high field gives a 140px-high popup.
        if (addressPop == null) {
            addressPop = new PopupWindow(this);
            addressPop.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            addressPop.setWidth(etAddress.getMeasuredWidth());
            addressPop.setHeight((int)(etAddress.getMeasuredHeight() * 3.5));
            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_list, null);
            ListView listView = (ListView) view.findViewById(R.id.lv_single_list);
            listView.setAdapter(addressAdapter);
            // A non-focusable popup leaves the keyboard with the address field, so the user can
            // keep typing while suggestions show.
            addressPop.setFocusable(false);
            addressPop.setOutsideTouchable(false);
            addressPop.setContentView(view);
            addressPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    if(!isFormatAddress){
                        etAddress.setText("");
                        address="";
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Raised before dismiss so onDismiss keeps the text. It also makes the setText
                    // below skip the search.
                    isFormatAddress = true;
                    addressPop.dismiss();
                    SuggestionResult.SuggestionInfo suggestionInfo = addressData.get(position);
                    // Builds the submitted "longitude,latitude|name" value; setData later splits
                    // on the same bar.
                    address = suggestionInfo.pt.longitude+","+suggestionInfo.pt.latitude+"|"+suggestionInfo.key;
                    etAddress.setText(suggestionInfo.key);

                }
            });
        }
        if (!addressPop.isShowing()) {
            addressPop.showAsDropDown(etAddress);
        }
    }

    /**
     * 启动这个Activity时调用的方法
     * @param context   上下文
     */
    public static void intentStart(Context context) {

        Intent intent = new Intent(context, ReleaseLAFActivity.class);
        context.startActivity(intent);
    }

    /**
     * 带值启动这个Activity时调用的方法
     * @param activity   上下文
     */
    public static void intentStart(Activity activity, QueryLAFBean queryLAFBean) {

        Intent intent = new Intent(activity, ReleaseLAFActivity.class);
        intent.putExtra("result", queryLAFBean);
        // Launched for a result so the caller hears RESULT_OK from returnDialog after a successful
        // edit.
        activity.startActivityForResult(intent, IMAGE);
    }

    /**
     * 点击事件
     * @param view  当前对象
     */
    @Event(value = {R.id.iv_comm_top_back, R.id.tv_release_laf_date, R.id.iv_release_laf_updateimg,
            R.id.tv_release_laf_updateimg, R.id.tv_release_laf_commit})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_comm_top_back:		// 返回键
                this.finish();
                break;
            case R.id.tv_release_laf_date:  // 日期
//                采用日期选择器
                Calendar calendar = Calendar.getInstance();
                new DatePickerPop(this, new DatePickerPop.OnDateSelectedListener() {
                    @Override
                    public boolean onDate(int year, int month, int day, long setTime) {
                        // Month comes zero-based from the Calendar values passed to show, so month
                        // 0 and day 5 give "-01-05".
                        tvDate.setText(year + "-" + String.format("%02d",(month + 1)) + "-" + String.format("%02d", day));
                        return false;
                    }
                }).show(tvDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.iv_release_laf_updateimg:
            case R.id.tv_release_laf_updateimg: // 上传图片
                getImage();
                break;

            case R.id.tv_release_laf_commit: // 发布
                if( checkInfo() ) {
                    // The stored passport gid is handed to the upload; an empty string is used
                    // when none is saved.
                    String passpotGid = (String) SPUtils.get("passportGid", "");
                    if( imagePath != null ) {     //  有图片
                        setLoading();
                        UploadFileServerImp instance = UploadFileServerImp.getInstance(this);
                        // Marks the upload as a notice picture rather than an avatar; the handler
                        // sets this back to false once the upload result arrives.
                        instance.setNotUserIcon(true);
                        instance.uploadFile(imagePath, "dir", "photo", null, "", passpotGid, handler);
                    } else {                                    //  木有图片
                        handler.sendEmptyMessage(PICTURE_OK);
                    }
                }
                break;
        }
    }

    /**
     * 检查信息填写完整
     */
    private boolean checkInfo() {
        // The first radio child means type "0" and any other choice means "1", the same mapping
        // setData uses when it loads a notice.
        if( ((RadioButton)rgNoticeType.getChildAt(0)).isChecked() ) {
            noticeType = "0";
        } else {
            noticeType = "1";
        }
        updateTime = tvDate.getText().toString().trim();
        tel = etTel.getText().toString().trim();
        describe = etDescribe.getText().toString().trim();
        property = etProperty.getText().toString().trim();
        sEtaddress = etAddress.getText().toString().trim();
        if( TextUtils.isEmpty(sEtaddress) ) {
            T.showShort("请输入您的详细地址");
            return false;
        } else if( ( "".equals(updateTime) ) || ("".equals(tel)) || ("".equals(describe)) ) {
            T.showShort("请将带*的信息填写完整");
            return false;
        } else if( tel.isEmpty() || tel.length() > 11 ) {
            T.showShort("手机号格式错误！");
            return false;
        } else if(sEtaddress.matches(".+[,].+[\\|].+") || TextUtils.isEmpty(address)) {
            T.showLong("地址输入有误，请输入后选择下拉框中最匹配的地址！");
            return false;
        }
        return true;
    }


    /**
     * 选择图片
     */
    private void getImage() {
        Intent intent =
                new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE && resultCode == RESULT_OK
                && null != data) {
            // Resolves the gallery content Uri to a file path through the DATA column, because the
            // upload and the decode both take a path.
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage,
                    filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            imagePath = c.getString(columnIndex);
            showImage();
            c.close();
        }
    }

    /**
     * Decodes a thumbnail that is scaled down by powers of two, while both sides stay at least
     * 200px.
     */
    public Bitmap getBitmap(String imgPath) {
        // Get bitmap through image path
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first decode only reads the image size into outWidth and outHeight, without
        // allocating pixels.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        // Sampling rate
        newOpts.inSampleSize = 1;
        // Doubles the sample size while the next halving would still leave both sides at 200 or
        // more. For 1600x1200: size 2 gives 800x600, size 4 gives 400x300, and size 8 would make
        // the height 150, so 4 is kept.
        while (newOpts.outWidth / (newOpts.inSampleSize * 2) >= 200
                && newOpts.outHeight / (newOpts.inSampleSize * 2) >= 200) {
            newOpts.inSampleSize *= 2;
        }
        newOpts.outWidth = 200;
        newOpts.outHeight = 200;
        // RGB_565 uses two bytes per pixel, half of the default format, and drops alpha.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imgPath, newOpts);
    }

    /**
     * 显示图片
     */
    private void showImage() {
        ivUpdateimg.setImageBitmap(getBitmap(imagePath));
    }

    /**
     * Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty message, such as PICTURE_OK, has an empty bundle, so status reads as 0.
            Bundle data = msg.getData();
            int status = data.getInt("status");
            switch(msg.what) {
                // Breaks out of the switch so the shared code after it submits the notice.
                case PICTURE_OK:       // 无图片
                    break;

                // Carries the picture upload result. On success it keeps the returned path and
                // falls through to submit. On failure it closes the loading dialog and stops.
                case R.id.headportrait:
                    // the notice's picture is uploaded: later uploads are avatars again
                    UploadFileServerImp.getInstance(ReleaseLAFActivity.this).setNotUserIcon(false);
                    if( status == 1 ) {
                        netReturnImgPath = data.getString("result");
                    } else {
                        closeLoading();
                        returnDialog("发布失败,请重新发布", false, false);
                        return;
                    }
                    break;

                // Carries the create request's outcome; a success closes the form once the alert
                // is answered.
                case R.layout.activity_release_laf: // 发布
                    if( status == 1 ) {
                        returnDialog("发布成功", true, false);
                    } else {
                        returnDialog("发布失败,请重新发布", false, false);
                    }
                    closeLoading();
                    return;

                // Carries the edit outcome. A success also sets RESULT_OK for the launching
                // activity.
                case 11:
                    closeLoading();
                    if( status == 1 ) {
                        returnDialog("修改成功", true, true);
                    } else {
                        returnDialog("修改失败", false, false);
                    }
                    return;

                default:
                    return;
            }
            /*
            *   提交发布或修改
            * */
            if( netReturnImgPath == null ) {
                netReturnImgPath = "";
            }
            // Both requests get this handler, so their replies come back through the switch above.
            if( queryLAFBean == null ) {
                new ReleaseLAF().commit(address, describe, noticeType, netReturnImgPath, tel, updateTime, property, handler);
            } else {
                new EditDetailLAF().edit(queryLAFBean.getGid(), address, describe, noticeType, netReturnImgPath, tel, updateTime, property, handler);
            }

        }
    };

    @Override
    protected void onDestroy() {
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reuses a single dialog instance. The no-image path never calls this, so closeLoading is then
     * a no-op.
     */
    public void setLoading() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this, "正在发布中");
        }
        loadingDialog.show();
    }

    public void closeLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The callback runs after the alert is answered. isEdite sets RESULT_OK for the caller, and
     * status closes the form.
     */
    public void returnDialog(String msg, final boolean status, final boolean isEdite) {

        DialogUtil.showAlert(this, msg, new MyCallback() {
            @Override
            public void onCallback(Object data) {
                if( isEdite ) {
                    setResult(RESULT_OK);
                }
                if (status) {
                    ReleaseLAFActivity.this.finish();
                }
            }
        });
    }


}
