/*
 * Lets the user pick books from the locally stored shelf and either delete them or queue them for
 * download. The selection lives in checkBooks, keyed by gid; the select-all toggle, item clicks
 * and an optional int extra named "gid" update it, and showCheckResult redraws the counter and the
 * look of both actions from its size. Deleting asks for confirmation, pauses each selected book in
 * the shared download manager, and sends the comma-joined gids to a server request; the handler's
 * reply then removes the database rows and files and closes the screen. Downloading skips books
 * whose stored location has status 4, checks the network type and the saved allowNetDownload
 * preference, then starts the shared manager directly or through a newly bound DownloadService.
 */
package com.privemex.main.bookshelf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.EbookLocation;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.datebase.BookDbManager;
import com.privemex.http.download.DownloadManager;
import com.privemex.http.imp.DeleteBatchPassportEboksheft;
import com.privemex.main.adapter.BookShelfAdapter;
import com.privemex.service.DownloadService;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.FileUtils;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.BookShelfItemView;
import com.privemex.view.CenterDialog;
import com.privemex.view.LoadingDialog;
import com.privemex.view.pullableview.view.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bookshelf_manager)
public class BookShelfManagerActivity extends BaseActivity {

    @ViewInject(R.id.shelf)
    private PullableGridView shelf;
    @ViewInject(R.id.tv_result_checked)
    private TextView tvResultChecked;
    @ViewInject(R.id.tv_all_checked)
    private TextView tvAllChecked;
    @ViewInject(R.id.tv_delete)
    private TextView tvDelete;
    @ViewInject(R.id.tv_download)
    private TextView tvDownload;
    @ViewInject(R.id.iv_delete)
    private ImageView ivDelete;
    @ViewInject(R.id.iv_dowload)
    private ImageView ivDowload;
    private LoadingDialog dialog;
    private BookShelfAdapter adapter;
    /**
     * Selected books keyed by gid, so clicking the same item twice removes it again; its size is
     * compared with books.size() to decide the select-all state.
     */
    private Map<String, PassportEboksheftDTO> checkBooks;
    /**
     * Rows loaded from the database; loadsDate replaces a null result with an empty list, so this
     * is never null after startup.
     */
    private List<PassportEboksheftDTO> books;
    private boolean isAllCheck;
    private String checkIds;
    private BookDbManager bookDbManager;
    /**
     * Value of the "gid" extra, compared with getId(); -1 means no book is preselected.
     */
    private int id;
    /**
     * Cached copy of the stored preference, reread from SPUtils on each download click.
     */
    private boolean allowNetDownload;
    private CenterDialog cd;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        id = getIntent().getIntExtra("gid", -1);
        bookDbManager = new BookDbManager(this);
        checkBooks = new HashMap<>();
        // Must run before initView, which hands this list to the adapter.
        loadsDate();
        initView();
    }

    public void loadsDate() {
        books = bookDbManager.findAll();
        if (books == null) {
            books = new ArrayList<>();
        }
    }

    /**
     * When an id was passed, the adapter gets it as its initial check and the first book whose
     * getId() matches is added to the selection under its gid; if none matches, the counter shows
     * 0.
     */
    private void initView() {
        adapter = new BookShelfAdapter(this, books, bookDbManager.db, true);
        if (id != -1) {
            adapter.setInitCheck(id);
            for (PassportEboksheftDTO bookDTO : books) {
                if (id == bookDTO.getId()) {
                    checkBooks.put(bookDTO.getGid(), bookDTO);
                    break;
                }
            }
            showCheckResult(checkBooks.size());
            shelf.setAdapter(adapter);
            return;
        }
        showCheckResult(checkBooks.size());
        shelf.setAdapter(adapter);
    }

    /**
     * Each tap flips isAllCheck and either puts every book into the map or clears it. For example,
     * with 5 books the first tap shows 5 selected and the cancel label, and a second tap returns
     * to 0.
     */
    @Event(R.id.tv_all_checked)
    private void checkedAllClick(View view) {
        if (checkBooks == null) {
            checkBooks = new HashMap<>();
        }
        // Clears the adapter's initial preselection so it follows the new all-or-nothing state.
        adapter.setInitCheck(-1);
        isAllCheck = !isAllCheck;
        adapter.setCheck(isAllCheck);
        adapter.notifyDataSetChanged();
        if (isAllCheck) {
            for (PassportEboksheftDTO bookDTO : books) {
                checkBooks.put(bookDTO.getGid(), bookDTO);
            }
            System.out.println(books.size());
            System.out.println(checkBooks.size());
            ((TextView) view).setText(R.string.check_all_cancel);
        } else {
            checkBooks.clear();
            ((TextView) view).setText(R.string.check_all);
        }
        showCheckResult(checkBooks.size());
    }

    @Event(R.id.tv_finish)
    private void tvFinishClick(View view) {
        finish();
    }

    /**
     * Toggles the tapped view and its map entry, then derives isAllCheck from the sizes. For
     * example, with 3 books, selecting the third one makes 3 == 3, so the label switches to
     * cancel.
     */
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.shelf)
    private void onShelfItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (checkBooks == null) {
            checkBooks = new HashMap<>();
        }
        adapter.setInitCheck(-1);
        ((BookShelfItemView) view).setChecked();
        if (checkBooks.containsKey(books.get(position).getGid())) {
            checkBooks.remove(books.get(position).getGid());
        } else {
            checkBooks.put(books.get(position).getGid(), books.get(position));
        }
        if (checkBooks.size() == books.size()) {
            isAllCheck = true;
            tvAllChecked.setText(R.string.check_all_cancel);
        } else {
            isAllCheck = false;
            tvAllChecked.setText(R.string.check_all);
        }
        showCheckResult(checkBooks.size());
    }


    private AlertDialog dialogDelete;

    @Event(R.id.delete_book)
    private void deleteBookClick(View view) {
        // With nothing selected the tap is ignored, which also guarantees deleteBook a non-empty
        // map.
        if (checkBooks == null || checkBooks.isEmpty()) {
            return;
        } else {
            deleteDialog();
        }
    }

    @Event(R.id.download_book)
    private void downloadBookClick(View view) {
        if (checkBooks == null || checkBooks.isEmpty()) {
            return;
        } else {
            // This local list shadows the books field and holds only the selected books that still
            // need downloading.
            List<PassportEboksheftDTO> books = new ArrayList<>();
            for (Map.Entry<String, PassportEboksheftDTO> entry : checkBooks.entrySet()) {
                EbookLocation location = bookDbManager.findById(entry.getValue().getId());
                // A book is kept when it has no stored location or its status differs from 4.
                if (location == null || location.getDownloadStatus() != 4) {
                    books.add(entry.getValue());
                }
            }

            if (books.size() == 0) {
                T.showShort("书籍已下载");
            } else {
                allowNetDownload = (boolean) SPUtils.get("allowNetDownload", false);
                int netType = AppStateUtils.getNetType();
                // 0: no network, 1: mobile network
                if (netType == 0) {
                    T.showShort("当前无网络");
                } else if (netType == 1 && !allowNetDownload) {
                    NetDialog(books);
                } else {
                    startDownload(books);
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays up until the handler dismisses it on either
     * reply.
     */
    public void showWaitDialog() {
        dialog = new LoadingDialog(this, getResources().getString(R.string.deleting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A count of zero swaps both action icons and their text to the unchecked style; any positive
     * count uses the checked style.
     */
    public void showCheckResult(int size) {
        tvResultChecked.setText("已选" + size + "本");
        if (size > 0) {
            ivDelete.setImageResource(R.mipmap.delet);
            ivDowload.setImageResource(R.mipmap.book_download);
            tvDelete.setTextColor(getResources().getColor(R.color.shelf_manager_check_text_color));
            tvDownload.setTextColor(getResources().getColor(R.color.shelf_manager_check_text_color));
        } else {
            ivDelete.setImageResource(R.mipmap.undelet);
            ivDowload.setImageResource(R.mipmap.download_manager);
            tvDelete.setTextColor(getResources().getColor(R.color.shelf_manager_uncheck_text_color));
            tvDownload.setTextColor(getResources().getColor(R.color.shelf_manager_uncheck_text_color));
        }
    }

    public void startDownload(List<PassportEboksheftDTO> books) {
        // Reuses the running service's manager once it is bound. Otherwise the books are handed to
        // the connection and start once the bind completes.
        if (AppStateUtils.isServiceRunning(DownloadService.class.getName()) && AppStateUtils.mDownloadManage != null) {
            AppStateUtils.mDownloadManage.start(books);
        } else {
            Intent intent = new Intent(this, DownloadService.class);
            // Starting the service keeps it running; the binding is made on the application
            // context so it outlives this activity, which finishes below.
            startService(intent);
            AppStateUtils.conn = new MyServiceConnection(books);
            getApplicationContext().bindService(intent, AppStateUtils.conn, BIND_AUTO_CREATE);
        }
        // Runs on both branches, so the screen closes as soon as the books are handed off.
        finish();
    }

    /**
     * Carries either a list of books or the details of one book into the bind callback.
     */
    class MyServiceConnection implements ServiceConnection {
        List<PassportEboksheftDTO> books;

        public MyServiceConnection(List<PassportEboksheftDTO> books) {
            this.books = books;
        }

        String bookGid;
        int progress;
        int id;
        String urlPath;

        /**
         * This constructor leaves books null, so onServiceConnected takes the single-book start
         * path.
         */
        public MyServiceConnection(String bookGid, int progress, int id, String urlPath) {
            super();
            this.bookGid = bookGid;
            this.progress = progress;
            this.id = id;
            this.urlPath = urlPath;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the binder as the shared manager, so later startDownload and deleteBook calls
            // reuse it without binding again.
            AppStateUtils.mDownloadManage = (DownloadManager) service;
            if(books!=null){
                AppStateUtils.mDownloadManage.start(books);
            }else{
                AppStateUtils.mDownloadManage.start(bookGid, progress, id, urlPath);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    public void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        dialogDelete = builder.create();
        // The window gravity is set before show so the dialog appears at the bottom of the screen.
        Window window = dialogDelete.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;

        window.setAttributes(wlp);

        dialogDelete.setCanceledOnTouchOutside(true);
        dialogDelete.show();

        View view = View.inflate(this, R.layout.dialog_action_prompt_vertical, null);
        Button btCancel = (Button) view.findViewById(R.id.bt_cancel);
        Button btConfirm = (Button) view.findViewById(R.id.bt_confirm);

        btConfirm.setText(R.string.delete_confirm);
        btCancel.setText(R.string.cancel);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
                deleteBook();
            }
        });
        // Set after show because AlertDialog installs its own content when it is first created,
        // which would replace content set earlier.
        dialogDelete.setContentView(view);
    }

    /**
     * Receives the reply from the delete request; msg.obj carries the text shown in the toast for
     * both handled codes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Reads the file locations before their rows are deleted on the next line,
                    // since the paths come from those rows.
                    List<EbookLocation> locationss = bookDbManager.findByIds(ids);
                    bookDbManager.deleteBooks(ids);
                    deleteFile(locationss);
                    isAllCheck = !isAllCheck;
                    adapter.setInitCheck(-1);
                    checkBooks.clear();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Reloads from the database so the adapter shows the shelf without the removed
                    // books before the screen closes.
                    loadsDate();
                    adapter.setBooks(books);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(BookShelfManagerActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Only closes the wait dialog and shows the message; the selection and the local
                // data stay as they were.
                case 2:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(BookShelfManagerActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Filled by deleteBook and read later by the handler once the server replies.
     */
    private int[] ids;

    /**
     * Walks the selection once, so ids and the gid string share the same HashMap order. For
     * example, gids a and b give "a,b,", and the trailing comma is dropped before sending.
     */
    public void deleteBook() {
        showWaitDialog();
        StringBuffer sb = new StringBuffer();
        ids = new int[checkBooks.size()];
        int i = 0;
        for (Map.Entry<String, PassportEboksheftDTO> entry : checkBooks.entrySet()) {
            // Pausing first keeps a running download of a book from continuing while that book is
            // being deleted.
            if (AppStateUtils.mDownloadManage != null) {
                AppStateUtils.mDownloadManage.pause(entry.getValue().getId());
            }
            ids[i] = entry.getValue().getId();
            i++;
            sb.append(entry.getKey());
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        checkIds = sb.toString();
        DeleteBatchPassportEboksheft delete = new DeleteBatchPassportEboksheft();
        // The handler is passed along so the reply comes back on the main thread as a message.
        delete.addCommnet(checkIds, handler);

    }

    /**
     * The first button starts this download only. The second flips allowNetDownload, which is
     * false on reaching here, so it stores true and later mobile downloads skip the prompt. The
     * third only closes the dialog.
     */
    public void NetDialog(final List<PassportEboksheftDTO> books) {
        cd = new CenterDialog(this);
        cd.setTitle("流量提醒");
        cd.setMessage("你当前正使用移动网络，下载将消耗流量，是否继续下载?");
        cd.setAllListener(3, new int[]{
                        R.string.cancel,
                        R.string.always_allow,
                        R.string.this_allow},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_data_flow_button1:
                                startDownload(books);
                                cd.dismiss();
                                break;
                            case R.id.tv_data_flow_button2:
                                allowNetDownload = !allowNetDownload;
                                SPUtils.put("allowNetDownload", allowNetDownload);
                                startDownload(books);
                                cd.dismiss();
                                break;
                            case R.id.tv_data_flow_button3:
                                cd.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
        cd.show();
    }


    /**
     * For each location, deletes the stored path and the same path without its last extension, for
     * example "/x/book.epub" and "/x/book".
     */
    public void deleteFile(List<EbookLocation> locationss) {
        if (locationss != null) {
            for (EbookLocation locations : locationss) {
                FileUtils.deleteFile(locations.getEbookLocation());
                FileUtils.deleteFile(locations.getEbookLocation().substring(0, locations.getEbookLocation()
                        .lastIndexOf(".")));
            }
        }
    }

}
