/*
 * Lets the user view and replace their profile picture. The current picture is loaded from a path
 * passed in the launching intent, and the top-right menu starts either a gallery pick or a camera
 * capture. Both results go through crop, which asks a system crop activity to write a square JPEG
 * into cropFile. The crop result then uploads that file with the stored token and user id. The
 * upload reply arrives on handler, which shows the new picture, closes the loading dialog and
 * deletes cropFile, so crop must have run before the crop result is handled.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.constants.Define;
import com.privemex.http.imp.UploadFileServerImp;
import com.privemex.utils.FileUtils;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.BottomMenu;
import com.privemex.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_person_pic)
public class MinePicPreActivity extends BaseActivity {
	/**
	 * Name of the camera output file inside FileUtils.HEADDiR; camera and onActivityResult must
	 * build the same path, or the captured photo is not found.
	 */
	private final static String PHOTO_FILE_NAME="temp_photo.jpg";
	/**
	 * Name of the crop output file in the same directory; every crop reuses and overwrites this
	 * one file.
	 */
	private static String CROP_FILE_NAME="head.jpg";
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.iv_comm_top_right)
    private BGABadgeImageView iv_comm_top_right;
    @ViewInject(R.id.pic)
    private ImageView pic;
    private BottomMenu bottomMenu;
    
	private File tempFile;//临时照片文件
	private File cropFile;//截图文件
	
	/**
	 * Points at cropFile and is handed to the crop activity as its output target.
	 */
	private Uri crop_file_uri;
	
	//user
    private String token;//身份标识
    private String userId;
    private LoadingDialog loadingDialog;

    private int userDate_update=-1;//判断用户信息是否更新
    /**
     * Receives the upload reply on the main thread; the message code is R.id.headportrait and the
     * Bundle carries status and result.
     */
    private Handler handler=new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case R.id.headportrait:
                    Bundle bundle;
                    bundle=msg.getData();
                    // Only a status of 1 counts as success; the result string is then a server
                    // path appended to the same fixed host prefix that initData uses.
                    if(bundle.getInt("status")==1) {
                        if (bundle.containsKey("status")) {
                            setHeadportrait(bundle.getString("result"));
                            userDate_update = 0;
                            T.showShort("成功 ");
                        }else
                        {
                            T.showShort("操作失败");
                        }
                    }
                    else
                    {
                        T.showShort("操作失败");
                    }
                    // Runs after success and failure alike, so every reply closes the dialog
                    // opened for the crop result and removes the cropped file.
                    loadingDialog.dismiss();
                    cropFile.delete();
                    break;
                 default:
                     break;
            }
        }
    };
	@Override
	public void startEntry(@Nullable Bundle savedInstanceState) {
		initView();
		initData();
	}
	
    @Event(R.id.iv_comm_top_back)
    private void backClick(View v) {
        finish();
    }

	private void initView()
	{
        tv_comm_top_title.setText("个人头像");
        iv_comm_top_right.setVisibility(View.VISIBLE);
        iv_comm_top_right.setImageResource(R.mipmap.more);
	}

     private void initData()
     {
         userId =(String)SPUtils.get("passportGid","");
         token=(String)SPUtils.get("token","");
         String picstr= getIntent().getStringExtra("pic");
         // A null or empty extra falls back to the bundled default avatar.
         if(picstr!=null&&!"".equals(picstr))
         {
             Picasso.with(this).load("http://www.books-app.example"+picstr).into(pic);
         }else {
             pic.setImageResource(R.mipmap.touxiang_moren);
         }

     }


	public void setHeadportrait(String Url)
	{
        Picasso.with(this).load("http://www.books-app.example"+Url).into(pic);
	}
    @Event( value = {R.id.iv_comm_top_right}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comm_top_right:
                showBottom();
                break;
        }
    }

	/**
	 * Menu position 0 opens the gallery and position 1 the camera; the menu is anchored to the
	 * title view.
	 */
	private void showBottom(){
        List<String> menus=new ArrayList<>();
        menus.add("从相册选择");
        menus.add("相机");
        bottomMenu=new BottomMenu(this, menus, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position)
                {
                    case 0:
                        gallery(view);

                        break;
                    case 1:
                        camera(view);
                        break;
                }
            }
        });
        bottomMenu.show(tv_comm_top_title);
    }

    public static void startIntent(Context context,Intent intent){
        context.startActivity(intent);
    }

    public void camera(View view){
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without storage no output file is requested, and the camera branch of onActivityResult
        // then stops with a message instead of cropping.
        if(FileUtils.getsdState())
        {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.HEADDiR,
                    PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, Define.PHOTO_REQUEST_CAMERA);
    }

    public void gallery(View view){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, Define.PHOTO_REQUEST_GALLERY);
    }

    /**
     * 裁剪图片方法实现
     */
    private void crop(Uri uri){
        // The directory is created if needed and an empty target file is created first, so
        // crop_file_uri names an existing file for the crop activity to write into; an IOException
        // is only logged, and the exists check below decides whether cropping goes ahead.
        File file=new File(FileUtils.HEADDiR);
        cropFile=new File(FileUtils.HEADDiR, CROP_FILE_NAME);
        if(!file.exists())
        {
            file.mkdirs();
        }
        try {
            cropFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(cropFile.exists()) {
            crop_file_uri=Uri.fromFile(cropFile);
            Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    // aspectX aspectY 是宽高的比例
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    // outputX outputY 是裁剪图片宽高
                    intent.putExtra("outputX", 124);
                    intent.putExtra("outputY", 124);
                    intent.putExtra("outputFormat", "JPEG");
                    intent.putExtra("noFaceDetection", true);
                    // With return-data false the cropped image is written to EXTRA_OUTPUT rather
                    // than returned inside the result intent, so the upload reads it from
                    // cropFile.
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,crop_file_uri);
                    startActivityForResult(intent, Define.PHOTO_REQUEST_CUT);

        }
        else
        {
            T.showShort("未选择图片");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==Define.PHOTO_REQUEST_GALLERY)
        {
            // A pick that returns no data is ignored and nothing is cropped.
            if(data!=null)
                crop(data.getData());
        }
        else if(requestCode==Define.PHOTO_REQUEST_CAMERA && resultCode==RESULT_OK)
        {
            if(FileUtils.getsdState())
            {
                // Rebuilds the path the camera was told to write to, so the crop works on the full
                // photo, and keeps it in tempFile so it can be deleted once cropping is done.
                tempFile=new File(FileUtils.HEADDiR,
                        PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            }else {
                T.showShort("未找到存储卡，无法存储照片！");
            }
        }
        else if(requestCode==Define.PHOTO_REQUEST_CUT) {
            // The dialog shown here is closed by handler when the reply arrives, or in the catch
            // block if starting the upload throws.
            if (data != null) {
            try {
                loadingDialog = new LoadingDialog( this, "正在处理");
                loadingDialog.show();
                // tempFile is only set on the camera path, so after a gallery pick there is
                // nothing to delete.
                if (tempFile != null) {
                    tempFile.delete();
                }

                // The reply is posted to handler; cropFile has to stay on disk until then, and
                // handler deletes it.
                UploadFileServerImp.getInstance(this).uploadFile(cropFile.getPath(), "dir",null,null, token,
                        userId, handler);
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                T.showShort("操作失败");
            }
        }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }


}
