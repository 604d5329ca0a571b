/*
 * Runs book downloads in the background for clients that bind to it. A start call finds or creates
 * the book's saved file location in BookDbManager, builds a request url from the file name, and
 * passes the url, path, resume progress and shared handler to Download.download. Messages that
 * reach the handler are written to the database as a status code and then forwarded to the
 * registered listener. Running tasks live in taskMap, keyed by book id, so pause, the finished
 * states and onDestroy can cancel and drop them. Clients reach all of this through the binder that
 * onBind returns.
 */
package com.privemex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.privemex.bean.EbookLocation;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.constants.Define;
import com.privemex.datebase.BookDbManager;
import com.privemex.http.download.AllDownloadListener;
import com.privemex.http.download.Download;
import com.privemex.http.download.DownloadManager;
import com.privemex.utils.FileUtils;
import com.privemex.utils.L;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.common.Callback.Cancelable;
import org.xutils.ex.DbException;

public class DownloadService extends Service {
    private BookDbManager bookDb;
    /**
     * Writes the state to the database before the listener sees the message, so a listener that
     * reads the database finds the new state. A Handler built with no Looper argument binds to the
     * thread that creates the service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateDownloadState(msg);
            L.d("mAllListener" + mAllListener);
            if (mAllListener!=null){
                mAllListener.getProgress(msg);
            }
        }
    };
    /**
     * Keys are boxed int book ids and values are xUtils Cancelable tasks, so reads must cast. A
     * key is present only while its task is stored, and getDownTask and getTaskCount report
     * exactly that.
     */
    private ConcurrentHashMap<Object, Object> taskMap;
    /**
     * Stays null until a client calls setAllListener on the binder, which is why the handler
     * checks for null.
     */
    private AllDownloadListener mAllListener;
    @Override
    public void onCreate() {
        super.onCreate();
        // Both the map and the database helper are created here, so every other method needs
        // onCreate to have run first.
        taskMap = new ConcurrentHashMap();
        bookDb = new BookDbManager(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return new MyDownloadManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTask();
    }


    /**
     * arg1 is the book id and arg2 the progress value. The stored codes are start 1, loading 2,
     * pause 3, success 4 and error 5. Success, pause and error also call pause, which leaves only
     * active downloads in taskMap. Any other what value is ignored.
     */
    public void updateDownloadState(Message msg) {
        Log.i("download",""+msg.arg2);
        // msg.what is the download callback state, stored as the book's download status
        switch (msg.what) {
            case Define.DOWNLOAD_START:
                bookDb.updateDownload(msg.arg1, null, msg.arg2, 1);
                break;
            case Define.DOWNLOAD_LOADING:
                bookDb.updateDownload(msg.arg1, null, msg.arg2, 2);
                break;
            case Define.DOWNLOAD_SUNCCESS:
                bookDb.updateDownload(msg.arg1, null, msg.arg2, 4);
                pause(msg.arg1);
                break;
            case Define.DOWNLOAD_PAUSE:
                bookDb.updateDownload(msg.arg1, null, msg.arg2, 3);
                pause(msg.arg1);
                break;
            case Define.DOWNLOAD_ERROR:
                bookDb.updateDownload(msg.arg1, null, msg.arg2, 5);
                pause(msg.arg1);
                break;
        }
    }

    /**
     * id is the database key for the book. When a location is already stored, its saved progress
     * and path replace the downloadProgress argument, so a restart resumes from the stored value.
     * A DbException is printed and no download is started.
     */
    public void start(String bookGid, int downloadProgress, int id, String downloadUrl) {
        try {
            String url = createUrl(downloadUrl);
            String fileDir;
            EbookLocation ebookLocation = bookDb.findById(id);
            if (ebookLocation != null) {
                //更新之前
                downloadProgress = ebookLocation.getDownloadProgress();
                fileDir = ebookLocation.getEbookLocation();
            } else {
                //创建
                String lasttype = ".pdf";
                // createUrl gives filetype=1 to any name not ending in ".pdf". For example,
                // "books/42.epub" yields filetype=1, so the file is saved as bookGid + ".epub".
                if (!TextUtils.isEmpty(url) && url.contains("filetype=1")) {
                    lasttype = ".epub";
                }
                fileDir = FileUtils.getBookSaveFile().getAbsolutePath() + File.separator + bookGid + lasttype;
                EbookLocation location = new EbookLocation();
                location.setEbookLocation(fileDir);
                location.setEbookGid(id);
                bookDb.db.saveOrUpdate(location);
            }
            // A null task is not recorded, so getDownTask returns false for that id.
            Cancelable task = Download.download(handler, url, fileDir, downloadProgress, id);
            if (task != null) {
                taskMap.put(id, task);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the single start, except that progress starts at 0 unless a stored location
     * supplies it. The location is read and saved through the book's own accessors, and tasks are
     * keyed by book.getId(). A DbException skips only that book. createUrl runs outside the try,
     * so an exception there ends the whole loop.
     */
    public void start(List<PassportEboksheftDTO> booklist) {
        for (PassportEboksheftDTO book : booklist) {
            String url = createUrl(book.getDownloadUrl());
            try {
                int downloadProgress = 0;
                String fileDir;
                EbookLocation ebookLocation = book.getEbookLocation(bookDb.db);
                if (ebookLocation != null) {
                    //更新之前
                    downloadProgress = ebookLocation.getDownloadProgress();
                    fileDir = ebookLocation.getEbookLocation();
                } else {
                    //创建
                    String lasttype = ".pdf";
                    if (!TextUtils.isEmpty(url) && url.contains("filetype=1")) {
                        lasttype = ".epub";
                    }
                    fileDir = FileUtils.getBookSaveFile().getAbsolutePath() + File.separator + book.getGid() + lasttype;
                    EbookLocation location = new EbookLocation();
                    location.setEbookLocation(fileDir);
                    book.setEbookLocation(bookDb.db, location);
                }
                Log.i(getClass().getName(), fileDir);
                Cancelable task = Download.download(handler, url, fileDir, downloadProgress, book.getId());
                if (task != null) {
                    taskMap.put(book.getId(), task);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the service url from the file name, e.g. "books/123.pdf" gives
     * "...filetype=0&contentId=123". The last "." must come after the last "/", or substring
     * throws.
     */
    private String createUrl(String downloadUrl) {
        // The host comes from the "privemex.service" system property and falls back to the default
        // shown.
        String downloadUrlString = System.getProperty("privemex.service", "http://www.bookshelf-service.example") + "/ecp/downloadbook?filetype=";
        int fileType = 0;
        if (downloadUrl.endsWith(".pdf")) {
            fileType = 0;
        } else {
            fileType = 1;
        }
        String contentId = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.lastIndexOf("."));
        return downloadUrlString + fileType + "&contentId=" + contentId;
    }

    /**
     * Does nothing for an unknown id. The handler calls this for finished states, so a later call
     * for the same id finds nothing to cancel.
     */
    public void pause(int id) {
        if (taskMap != null && taskMap.containsKey(id)) {
            Cancelable cancelable = (Cancelable) taskMap.get(id);
            cancelable.cancel();
            taskMap.remove(id);
        }
    }

    /**
     * Called from onDestroy and through the binder. The map is cleared after the loop, so
     * getTaskCount returns 0 afterwards.
     */
    public void cancelTask() {
        for (Map.Entry<Object, Object> objectObjectEntry : taskMap.entrySet()) {
            Cancelable cancelable = (Cancelable) objectObjectEntry.getValue();
            cancelable.cancel();
        }
        taskMap.clear();
    }

    /**
     * Each bind gets a new instance. Every method either forwards to the service or reads taskMap
     * directly, so all callers share one task table.
     */
    class MyDownloadManager extends Binder implements DownloadManager {
        @Override
        public void start(String bookGid, int downloadProgress, int id, String downloadUrl) {
            DownloadService.this.start(bookGid, downloadProgress, id, downloadUrl);
        }

        @Override
        public void start(List<PassportEboksheftDTO> booklist) {
            DownloadService.this.start(booklist);

        }


        @Override
        public void pause(int id) {
            DownloadService.this.pause(id);
        }

        @Override
        public void setAllListener(AllDownloadListener listener) {
            DownloadService.this.mAllListener = listener;
        }

        @Override
        public boolean getDownTask(int id) {
            return taskMap.containsKey(id);
        }

        @Override
        public void cancelTask() {
            DownloadService.this.cancelTask();
        }

        @Override
        public int getTaskCount() {
            return taskMap.size();
        }
    }

}
