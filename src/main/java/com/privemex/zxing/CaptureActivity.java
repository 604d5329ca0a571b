/*
 * Opens the camera once the preview surface exists and asks it for one preview frame at a time;
 * each frame is turned upright and handed to ZXing, then either acted on or followed by a request
 * for the next frame. The camera field is shared by the surface callbacks and nextFrame, which
 * asks nothing once surfaceDestroyed has released it. The extras type and requestCode, read in
 * startEntry, decide where a decoded text goes.
 */
package com.privemex.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.currentBorrow.ScanResultsActivity;
import com.privemex.main.localPurchase.PurchaseListActivity;
import com.privemex.main.recommend.ReaderRecommendationActivity;
import com.privemex.tiantianRN.BookCodeRNActivity;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫一扫: camera preview whose frames are decoded one at a time (QR codes and book barcodes).
 * type 0: a lent book's QR code opens ScanResultsActivity, a book's ISBN opens BookCodeRNActivity;
 * type 1: the ISBN opens PurchaseListActivity (on-site purchase);
 * type -1: the ISBN goes back as extra "isbn" to a caller waiting with a request code, else opens
 * ReaderRecommendationActivity.
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.sv_capture_preview)
    private SurfaceView svPreview;
    private Camera camera;
    private int requestCode;
    private int type;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // Both extras default to 0: with no type the screen handles lent-book QR codes and ISBNs,
        // and requestCode 0 is read as no caller waiting for a result.
        requestCode = getIntent().getIntExtra("requestCode", 0);
        type = getIntent().getIntExtra("type", 0);
        svPreview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Frames arrive in landscape; this turns the preview for a portrait screen, which is
            // why decode turns each frame the same way.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback fires once, so every further frame must be asked for again
            // through nextFrame.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            T.showShort("无法打开相机");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The pending frame request is dropped before release, and the null lets a late
            // nextFrame skip the released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decode(data, size.width, size.height);
    }

    /**
     * Decodes one YUV (NV21) preview frame as the camera delivers it, in landscape; it is read turned
     * a quarter clockwise, as the portrait screen shows it. Nothing found asks for the next frame.
     */
    public void decode(byte[] data, int width, int height) {
        // Only the first width*height bytes, the NV21 luminance plane, are copied; the colour
        // bytes after it are not needed to find a code.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) goes to row x, column height-1-y, a quarter turn clockwise: with
                // width 4 and height 2, pixel (0, 0) lands at index 1, the top right of the
                // 2-wide, 4-tall result.
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        // Width and height are swapped because the turned image is height pixels wide and width
        // pixels tall; the crop covers all of it.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        try {
            onResult(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (NotFoundException e) {
            nextFrame();
        }
    }

    private void nextFrame() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    private void onResult(String text) {
        if (type == 1) {
            Intent intent = new Intent(this, PurchaseListActivity.class);
            intent.putExtra("isbn", text);
            startActivity(intent);
        } else if (type == -1) {
            if (requestCode != 0) {
                setResult(RESULT_OK, new Intent().putExtra("isbn", text));
            } else {
                ReaderRecommendationActivity.intentStart(this, null, text);
            }
        } else if (text.contains("operate=borrowTransfer")) {
            ScanResultsActivity.intentStart(this, null, text);
        } else if (text.matches("97[89]\\d{10}")) {
            MyIntentModule.ORGGID = SPUtils.get("orgGid", "").toString();
            MyIntentModule.PASSPORTGID = SPUtils.get("passportGid", "").toString();
            BookCodeRNActivity.ISBN = text;
            IntentJumpUtils.nextActivity(BookCodeRNActivity.class, this);
        } else {
            // An unrecognised code neither finishes nor returns a result; it shows a toast and
            // keeps scanning.
            T.showShort("无法识别该条码");
            nextFrame();
            return;
        }
        finish();
    }

    @Event(R.id.iv_comm_top_back)
    private void backClick(View v) {
        finish();
    }

    public static void intentStart(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("type", type);
        // requestCode goes both to startActivityForResult and into an extra, so onResult can tell
        // whether to hand the ISBN back.
        activity.startActivityForResult(intent, requestCode);
    }
}
