/*
 * Shows and edits a user's profile: initDate fills the rows from the two beans handed over by
 * intentStart, and tapping a row opens an editor activity, a bottom menu or the photo picker.
 * Edits go out through UpdateUserInfo or UploadFileServerImp with the shared handler, which then
 * refreshes the affected view, reloads through loadDate, or shows a toast. The field being edited
 * is kept in fields and the request body in param, so each must be set before the request it
 * belongs to. An avatar change runs gallery or camera, then crop, then upload, and
 * onActivityResult links these steps by request code.
 */
package com.privemex.main.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.PassportInfoDetailBO;
import com.privemex.constants.Define;
import com.privemex.http.imp.QueryUserInfoByPassportGid;
import com.privemex.http.imp.UpdateUserInfo;
import com.privemex.http.imp.UploadFileServerImp;
import com.privemex.utils.CircleImageTransformation;
import com.privemex.utils.FileUtils;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.utils.ValidateUtils;
import com.privemex.view.BottomMenu;
import com.privemex.view.DatePicker.DatePickerPop;
import com.privemex.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_person_center)
public class MinePersonCenterActivity extends BaseActivity {
    /**
     * The camera is told to write to this name in camera(), and onActivityResult rebuilds the same
     * path to crop it, so both places must use the same name and directory.
     */
    private static final String PHOTO_FILE_NAME ="temp_photo.jpg";
    private static String CROP_FILE_NAME = "head.jpg";
    /**
     * Pixel size of the square avatar, read from a dimension resource each time setHeadportrait
     * loads a picture.
     */
    private int height;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView title;
    /**
     * Uri of cropFile that is passed to the crop activity as its output target.
     */
    private Uri crop_file_uri;

    @ViewInject(R.id.tv_mine_center_sex)
    private TextView tv_mine_center_sex;
    @ViewInject(R.id.tv_mine_center_nickname)
    private TextView tv_mine_center_nickname;
    @ViewInject(R.id.tv_mine_center_name)
    private TextView tvCenterName;
    @ViewInject(R.id.tv_mine_center_phone)
    private TextView tvCenterPhone;
    @ViewInject(R.id.tv_mine_center_email)
    private TextView tvCenterEmail;
    @ViewInject(R.id.tv_mine_center_collage)
    private TextView tvCenterCollage;
    @ViewInject(R.id.tv_mine_center_codecar)
    private TextView tvCenterCodecar;
    @ViewInject(R.id.tv_mine_center_yuanxiao)
    private TextView tv_mine_center_yuanxiao;
    @ViewInject(R.id.tv_mine_center_shenfen)
    private TextView tv_mine_center_shenfen;
    @ViewInject(R.id.ll_mine_center_shenfen)
    private LinearLayout ll_mine_center_shenfen;
    @ViewInject(R.id.ll_mine_center_collage)
    private LinearLayout ll_mine_center_collage;
    @ViewInject(R.id.ll_mine_center_usericon)
    private RoundedImageView ivUserIcon;

    private LoadingDialog loadingDialog;
    private  BottomMenu bottomMenu;
    /**
     * Camera photo that is kept until a crop result arrives and then deleted; it stays null when
     * the picture came from the gallery.
     */
    private File tempFile;
    /**
     * Created by crop() before the crop activity starts; it is read for the upload and deleted
     * once the upload result reaches the handler.
     */
    private File cropFile;
    /**
     * Name of the field being edited, set by onClick. loadDate passes it to the query, and the
     * handler uses it to choose which single view to refresh.
     */
    private String fields;
    private PassportInfoDetailBO passportInfoDetailBO;
    private PassportInfoDTO passportInfoDTO;
    /**
     * Set by updateUserInfo and cleared by the handler, so a reply that carries no bean leads to a
     * reload instead of a toast.
     */
    private boolean updateSex=false;

    /**
     * Request body shared by every update path. Each path clears it, puts its own key, and then
     * updateUserInfo adds passportGid.
     */
    private Map<String,Object> param = new HashMap<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 with result code 1 means an edit was saved elsewhere, so the profile is
        // queried again.
        if (requestCode ==0 && resultCode ==1){ //修改
            loadDate();
        }else if (requestCode == Define.PHOTO_REQUEST_GALLERY ) {
            // 从相册获取图片后进入裁剪界面
            if (data != null) {
                // The gallery branch does not check resultCode, so a cancelled pick with a null
                // Intent simply does nothing.
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == Define.PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // 照完相片后进入裁剪界面
            if (FileUtils.getsdState()) {
                // Points at the same file camera() gave the camera as EXTRA_OUTPUT; the result
                // Intent is not read here.
                tempFile = new File(FileUtils.HEADDiR, PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                T.showShort("未找到存储卡，无法存储照片！");
            }
        } else if (requestCode == Define.PHOTO_REQUEST_CUT) {
            // 裁剪成功后获得图片
            if (data != null) {
                // Any exception thrown while starting the upload closes the loading dialog and
                // shows a failure toast, so the spinner cannot stay on screen.
                try {
                    showLoadDialog();
                    // 删除原始图片
                    if (tempFile != null) {
                        // The crop output is a separate file, so the raw camera photo is no longer
                        // needed at this point.
                        tempFile.delete();
                    }
                    // Reads the stored token, defaulting to an empty string, and sends it with the
                    // user's gid and the crop file path.
                    String token = (String) SPUtils.get("token", "");
                    UploadFileServerImp.getInstance(this).uploadFile(cropFile.getPath(), "dir", null, null, token, passportInfoDTO.getGid(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeLoadDialog();
                    T.showShort("操作失败");
                }

            }

        }
    }

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // Entry hook called by BaseActivity in place of direct onCreate work.
        initDate();
    }

    /**
     * Refreshes the profile for the current fields value and passportInfoDTO gid; the reply
     * arrives at handler as what 1 or 2, and the handler closes the loading dialog.
     */
    public void loadDate(){
        showLoadDialog();
        QueryUserInfoByPassportGid handHttp=new QueryUserInfoByPassportGid(this,fields);
        handHttp.addCommnet(passportInfoDTO.getGid(),handler);
    }

    private void initDate(){
        // Admin users see the identity row in place of the college row; the two rows are always
        // toggled as a pair.
        if (ValidateUtils.validateAdminUser()){
            ll_mine_center_collage.setVisibility(View.GONE);
            ll_mine_center_shenfen.setVisibility(View.VISIBLE);
        }else{
            ll_mine_center_collage.setVisibility(View.VISIBLE);
            ll_mine_center_shenfen.setVisibility(View.GONE);
        }
        // Both beans may be absent; each block below runs only when its bean is non-null, and
        // empty values show placeholder text.
        passportInfoDetailBO = (PassportInfoDetailBO) getIntent().getSerializableExtra("passportInfoDetailBO");
        passportInfoDTO = (PassportInfoDTO) getIntent().getSerializableExtra("passportInfoDTO");

        if (passportInfoDTO !=null){
            tv_mine_center_nickname.setText(TextUtils.isEmpty(passportInfoDTO.getNickName())?"未设置":passportInfoDTO.getNickName());
            tvCenterPhone.setText(TextUtils.isEmpty(passportInfoDTO.getUserTel())?"未设置":passportInfoDTO.getUserTel());
            tvCenterCodecar.setText(TextUtils.isEmpty(passportInfoDTO.getCardCode())?"未知":passportInfoDTO.getCardCode());
            if (ValidateUtils.validateAdminUser()) {
                // For admins this replaces the text set just above, falling back to the passport
                // value instead of a placeholder when the card code is empty.
                tvCenterCodecar.setText(TextUtils.isEmpty(passportInfoDTO.getCardCode())?passportInfoDTO.getPassport():passportInfoDTO.getCardCode());
            }
        }
        if (passportInfoDetailBO !=null){
            tvCenterName.setText(TextUtils.isEmpty(passportInfoDetailBO.getRealName())?"未知":passportInfoDetailBO.getRealName());
            tvCenterCollage.setText(TextUtils.isEmpty(passportInfoDetailBO.getDepartment())?"未设置":passportInfoDetailBO.getDepartment());
            tv_mine_center_yuanxiao.setText(TextUtils.isEmpty(passportInfoDetailBO.getSchoolName())?"未知":passportInfoDetailBO.getSchoolName());
            tvCenterEmail.setText(TextUtils.isEmpty(passportInfoDetailBO.getEmail())?"未设置":passportInfoDetailBO.getEmail());
            setHeadportrait(passportInfoDetailBO.getHeaderPic());

            String sexFlag = passportInfoDetailBO.getSex();
            setSexView(sexFlag);
        }
    }


    /**
     * Receives every network reply. What 1 is success, what 2 is a failed refresh, and
     * R.id.headportrait is the upload result; the dialog is closed after the switch unless a
     * branch returns early.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // A detail bean refreshes only the row named by fields, so the click that
                    // started the edit must have set fields first.
                    if(msg.obj instanceof PassportInfoDetailBO){
                        passportInfoDetailBO = (PassportInfoDetailBO) msg.obj;
                        if (TextUtils.isEmpty(fields))return;
                        if (fields.equals("phone")) {
                            tvCenterPhone.setText(passportInfoDetailBO.getPhone());
                        }else if (fields.equals("email")) {
                            tvCenterEmail.setText(passportInfoDetailBO.getEmail());
                        }else if (fields.equals("department")) {
                            tvCenterCollage.setText(passportInfoDetailBO.getDepartment());
                        }else if (fields.equals("sex")) {
                            setSexView(passportInfoDetailBO.getSex());
                        }
                    }else if (msg.obj instanceof PassportInfoDTO){
                        passportInfoDTO = (PassportInfoDTO) msg.obj;
                        tvCenterPhone.setText(passportInfoDTO.getUserTel());
                        tv_mine_center_nickname.setText(passportInfoDTO.getNickName());
                    }else{
                        // A reply with no bean after updateUserInfo triggers a full reload, which
                        // shows the dialog again; that is why this branch returns before the
                        // closing call.
                        if (updateSex){// 更新性别成功
                            updateSex = false;
                            loadDate();
                            return;
                        }
                    }
                    T.showShort("更新成功");
                    break;
                case 2:
                    T.showShort("刷新失败");
                    break;
                case R.id.headportrait:
                    Bundle bundle = msg.getData();
                    // Success needs status equal to 1. The image path is then taken from the
                    // result key.
                    if (bundle.getInt("status") == 1) {
                        if (bundle.containsKey("status")) {
                            if (passportInfoDetailBO != null) {
                                // The path is stored on the bean before setHeadportrait runs,
                                // because that method reads the picture path from the bean.
                                passportInfoDetailBO.setHeaderPic(bundle.getString("result"));
                                setHeadportrait(bundle.getString("result"));
                            }
                            T.showShort("成功 ");
                        } else {
                            T.showShort("操作失败");
                        }
                    } else {
                        T.showShort("操作失败");
                    }
                    closeLoadDialog();
                    // 删除修剪件
                    cropFile.delete();
            }
            closeLoadDialog();
        }
    };

    public void setHeadportrait(String imgUri){
        // Nothing is loaded while the bean's header picture is empty, so the view keeps its
        // current image.
        if (!TextUtils.isEmpty(passportInfoDetailBO.getHeaderPic())){
                height=this.getResources().getDimensionPixelOffset(R.dimen.mine_menus_height);
                // Loads the server-relative picture path under a fixed host, applies
                // CircleImageTransformation, resizes it to height by height, and shows the default
                // avatar if the load fails.
                Picasso.with(this).load("http://www.app-server.example" + passportInfoDetailBO.getHeaderPic())
                .transform(new CircleImageTransformation())
                .resize(height, height)
                .error(R.mipmap.touxiang_moren)
                .centerCrop()
                .into(ivUserIcon);
        }
    }
    /**
     * Accepts either the numeric code or the displayed word: 0 is female, 1 is male, and -1 is
     * private. Any other value shows the unset text. The flag must not be null, because equals is
     * called on it.
     */
    public void setSexView(String sexFlag){
        if (sexFlag.equals("0") || sexFlag.equals("女"))
            tv_mine_center_sex.setText("女");
        else if (sexFlag.equals("1")|| sexFlag.equals("男"))
            tv_mine_center_sex.setText("男");
        else if (sexFlag.equals("-1")|| sexFlag.equals("保密"))
            tv_mine_center_sex.setText("保密");
        else
            tv_mine_center_sex.setText("未设置");
    }

    /**
     * xUtils wires each listed view id to this method; an id missing from this list never reaches
     * the switch.
     */
    @Event({R.id.iv_comm_top_back,R.id.ll_mine_center_usericon,R.id.ll_mine_center_sex,R.id.ll_mine_center_nickname,
            R.id.tv_mine_center_collage,R.id.ll_mine_center_phone,R.id.ll_mine_center_email})
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.ll_mine_center_usericon:
                showBottom();
                break;
            case R.id.ll_mine_center_sex:
                // The sex row edits in place through a bottom menu. The other rows open
                // MPCenterNickNameActivity with the gid, field key and current value.
                fields = "sex";
                showChooseDialog();
                break;
            case R.id.ll_mine_center_nickname:
                fields = "nickName";
                MPCenterNickNameActivity.intentStart(MinePersonCenterActivity.this,passportInfoDTO.getGid(),"nickName",passportInfoDTO.getNickName());
                break;
            case R.id.tv_mine_center_collage:
                fields="department";
                // College and email values come from the detail bean, which can be null, so null
                // is passed in that case.
                MPCenterNickNameActivity.intentStart(MinePersonCenterActivity.this,passportInfoDTO.getGid(),"department",passportInfoDetailBO == null ? null : passportInfoDetailBO.getDepartment());
                break;
            case R.id.ll_mine_center_phone:
                fields = "userTel";
                MPCenterNickNameActivity.intentStart(MinePersonCenterActivity.this,passportInfoDTO.getGid(),"userTel",passportInfoDTO.getUserTel());
                break;
            case R.id.ll_mine_center_email:
                fields = "email";
                MPCenterNickNameActivity.intentStart(MinePersonCenterActivity.this,passportInfoDTO.getGid(),"email",passportInfoDetailBO == null ? null : passportInfoDetailBO.getEmail());
                break;
            default:
                break;
        }
    }

    /**
     * Compact and display date formats; sdf is used only to check the birthday string built below.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");

    private void showBirthdayDialog() {

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, and the picker is given that index directly.
        final int month =  calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerPop datePickerPop = new DatePickerPop(this, new DatePickerPop.OnDateSelectedListener() {

            @Override
            public boolean onDate(int year, int month, int day, long setTime) {
                        T.showShort(year + "-" + (month + 1) + "-" + day);
                try {
                    // Builds yyyyMMdd from the picker values; for example, month index 2 and day 5
                    // become 0305 after the year.
                    String string = year +String.format("%02d",month+1)+ String.format("%02d",day);
                    param.clear();
                    param.put("brtrhday",string);
                    // Parsing comes before updateUserInfo, so a string that fails to parse skips
                    // the update and only prints the stack trace.
                    sdf.parse(string);
                    updateUserInfo();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        datePickerPop.show(title, year, month, day);
    }

    private void showChooseDialog() {
        // Cleared before the menu opens so that only the chosen sex code and passportGid go into
        // the request.
        param.clear();
        final List<String> menus  = new ArrayList<>();
        menus.add("女");
        menus.add("男");
        menus.add("保密");
        bottomMenu = new BottomMenu(this, menus, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                T.showLong(menus.get(position));
                bottomMenu.dismiss();
                // Menu positions map to the codes that setSexView understands: 0 to 0, 1 to 1 and
                // 2 to -1.
                switch (position) {
                    case 0:
                        param.put("sex",0);
                        bottomMenu.dismiss();
                        break;
                    case 1:
                        param.put("sex",1);
                        bottomMenu.dismiss();
                        break;
                    case 2:
                        param.put("sex",-1);
                        bottomMenu.dismiss();
                        break;
                    default:
                        break;
                }
                // The label changes at once, before the server replies; a successful reply then
                // reloads the profile through the updateSex path.
                tv_mine_center_sex.setText(menus.get(position));
                closeLoadDialog();
                updateUserInfo();
            }

        });
        bottomMenu.show(title);
    }

    // 打开图库或者照相
    private void showBottom() {
        List<String> menus = new ArrayList<>();
        menus.add("从相册选择");
        menus.add("相机");
        bottomMenu = new BottomMenu(this, menus, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 opens the gallery and 1 opens the camera; both return through
                // onActivityResult.
                switch (position) {
                    case 0:
                        gallery(view);
                        bottomMenu.dismiss();
                        break;
                    case 1:
                        camera(view);
                        bottomMenu.dismiss();
                        break;
                    default:
                        break;
                }
            }

        });
        bottomMenu.show(title);
    }

    public void gallery(View view) {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK with an image MIME type lets the user choose one image from any matching
        // app.
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为30001
        startActivityForResult(intent,Define.PHOTO_REQUEST_GALLERY);
    }

    public void camera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is set only when storage is available; onActivityResult checks the same
        // condition before it builds the file path.
        if (FileUtils.getsdState()){
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.HEADDiR, PHOTO_FILE_NAME)));
        }
        // 开启一个带有返回值的Activity，请求码为30002
        startActivityForResult(intent, Define.PHOTO_REQUEST_CAMERA);
    }

    private void crop(Uri uri) {
        // Creates the head directory if needed and an empty target file, because the crop activity
        // writes into this Uri and does not create it.
        File file = new File(FileUtils.HEADDiR);
        cropFile = new File(FileUtils.HEADDiR, CROP_FILE_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }

        try {
            cropFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If creating the file failed, the IOException is only printed, and this check reports
        // that no picture was chosen.
        if (cropFile.exists()) {
            crop_file_uri = Uri.fromFile(cropFile);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // Asks for a square 124 by 124 JPEG written to crop_file_uri instead of being returned
            // in the result Intent.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 124);
            intent.putExtra("outputY", 124);
            intent.putExtra("outputFormat", "JPEG");
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    crop_file_uri);
            startActivityForResult(intent, Define.PHOTO_REQUEST_CUT);

        } else {
            T.showShort("未选择图片");
        }
    }

    /**
     * The extra keys must match the keys initDate reads; both beans must be Serializable for
     * putExtra.
     */
    public static void intentStart(Context context,PassportInfoDTO passportInfoDTO,PassportInfoDetailBO passportInfoDetailBO){
        Intent intent = new Intent(context, MinePersonCenterActivity.class);
        intent.putExtra("passportInfoDTO", passportInfoDTO);
        intent.putExtra("passportInfoDetailBO", passportInfoDetailBO);
        context.startActivity(intent);
    }

    /**
     * Creates one dialog lazily and reuses it afterwards; closeLoadDialog does nothing if it was
     * never created.
     */
    public void showLoadDialog(){
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(this,"正在处理");
        }
        loadingDialog.show();
    }

    public void closeLoadDialog(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }



    /**
     * Sends param with the stored passportGid (an empty string if none is stored) and marks
     * updateSex so the reply triggers a reload.
     */
    private void updateUserInfo(){
        final String passportGid = (String)SPUtils.get("passportGid", "");
        updateSex = true;
        // Posts to the UI thread, so the request is built and sent there even when this is called
        // from elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                param.put("passportGid",passportGid);
                UpdateUserInfo updateUserInfo= new UpdateUserInfo(getApplicationContext());
                updateUserInfo.addCommnet(param,handler);
            }
        });
    }
}
