/*
 * Checks for a newer app version each time the service is started, then offers, downloads and
 * installs the update. onStartCommand hands the handler to CheckLastViersion. A message with what
 * 1 carries text under "returnMsg" and shows UpdateDialog on the current activity, and what 2
 * stops the service. Confirming the dialog downloads the apk with xUtils and shows a progress
 * dialog. On success the package's signatures are compared with the installed app's before the
 * installer is launched. AppStateUtils.updateApp is set to true when the dialog is offered and to
 * false once the download succeeds.
 */
package com.privemex.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.privemex.http.imp.CheckLastViersion;
import com.privemex.utils.ActivityTaskManager;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.FileUtils;
import com.privemex.utils.T;
import com.privemex.view.UpdateDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VersionUpdateService extends Service {

    private ProgressDialog progressDialog;
    /**
     * The dialog is shown only when ActivityTaskManager has a current activity. With none, the
     * message is consumed and the service keeps running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AppStateUtils.updateApp = true;

                    String ret = msg.getData().getString("returnMsg");
                    try {
                        // getBytes encodes with the default charset, and decoding as UTF-8 then
                        // gives the same text on Android, where the default is UTF-8.
                        byte[] retb = ret.getBytes();
                        ret = new String(retb, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Activity currentActivity = ActivityTaskManager.getActivityTaskManager().currentActivity();
                    if (currentActivity != null) {
                        final UpdateDialog dialog = new UpdateDialog(currentActivity);
                        // The user can't dismiss the dialog by tapping outside it and has to press
                        // one of its two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.init(ret, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The apk url uses the same "privemex.service" host property as
                                // the other requests.
                                downloadApp(System.getProperty("privemex.service", "http://www.bookshelf-service.example") + "/files/download/apk_reader/" + "privemex.apk");
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Declining the update ends the service without downloading.
                                stopSelf();
                            }
                        });
                        dialog.show();
                    }
                    break;
                case 2:
                    stopSelf();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command runs a fresh check, and the superclass's default start mode is
        // returned.
        new CheckLastViersion().addCommnet("android", handler);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Saves to newApp.apk under the root save directory. progressDialog is created in onStarted,
     * so that callback must run before onLoading, onSuccess and onError use it.
     */
    private void downloadApp(String url) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(FileUtils.getRootSaveFile() + File.separator
                + "newApp.apk");
        x.http().get(requestParams, new ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                progressDialog = new ProgressDialog(ActivityTaskManager.getActivityTaskManager().currentActivity());
                progressDialog.setMessage("正在下载");
                progressDialog.setMax(100);

                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The percentage is computed in long before the cast. For example, 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                progressDialog.setProgress((int) ((current * 100) / total));
            }

            @Override
            public void onSuccess(File result) {
                AppStateUtils.updateApp = false;
                progressDialog.dismiss();
                // A package that fails the signature check is deleted and reported as a failed
                // download.
                if (!hasSameSignatures(result)) {
                    result.delete();
                    T.showShort("下载失败");
                    stopSelf();
                    return;
                }
                Intent intent = new Intent();
                // The activity is started from a service context, which requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                startActivity(intent);
                stopSelf();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                T.showShort("下载失败");
                stopSelf();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Returns false when the file is missing, can't be parsed, has no signatures or names a
     * different package. It also returns false when the installed app has no signatures or can't
     * be found. Both arrays become sets, so signature order doesn't matter.
     */
    private boolean hasSameSignatures(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
