/*
 * Shows the user's book shelf from a local database, filtered by a state, and lets the user open,
 * download or batch-delete books while item views follow download progress. startEntry loads rows,
 * builds the adapter and asks the server for the shelf through QueryPassportEboksheft, whose reply
 * arrives on handler and reloads rows from the database. Downloads go through a download manager
 * held statically in AppStateUtils; the manager is bound on demand, and its listener calls
 * downloadedUpdate to repaint visible items. A delete sends the selected gids to the server, and
 * only the success reply removes files on a background thread and rows from the database.
 * loadsDate refills the same list instance that was handed to the adapter, so callers follow it
 * with notifyDataSetChanged.
 */
package com.privemex.main.bookshelf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.EbookLocation;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.constants.Define;
import com.privemex.datebase.BookDbManager;
import com.privemex.http.download.AllDownloadListener;
import com.privemex.http.download.DownloadManager;
import com.privemex.http.imp.DeleteBatchPassportEboksheft;
import com.privemex.http.imp.QueryPassportEboksheft;
import com.privemex.main.adapter.BookShelfAdapter;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.web.DetailWebActivity;
import com.privemex.main.web.ReaderWebActivity;
import com.privemex.service.DownloadService;
import com.privemex.tiantianRN.MainActivity;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.FileUtils;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.BookShelfItemView;
import com.privemex.view.LoadingDialog;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableGridView;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_book_shelf)
public class BookShelfActivity extends BaseActivity {

    @ViewInject(R.id.rl_shelf)
    private LinearLayout rl_shelf;
    @ViewInject(R.id.i_empty_shelf)
    private LinearLayout i_empty_shelf;
    @ViewInject(R.id.shelf)
    private PullableGridView shelf;



    // 上拉刷新下拉加载view
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pullToRefreshLayout;



    @ViewInject(R.id.ll_select_all)
    private LinearLayout ll_select_all;
    @ViewInject(R.id.iv_select_all)
    private ImageView iv_select_all;
    @ViewInject(R.id.tv_select_text_all)
    private TextView tv_select_text_all;
    @ViewInject(R.id.rg_select_book)
    private RadioGroup rg_select_book;
    @ViewInject(R.id.tv_editor)
    private TextView tv_editor;
    @ViewInject(R.id.ll_delete)
    private LinearLayout ll_delete;
    @ViewInject(R.id.tv_delete_count)
    private TextView tv_delete_count;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Created in startEntry and must exist before the first loadsDate call, which queries it.
     */
    private BookDbManager bookDbManager;
    //全部  已下载  下载中
    private int bookFindByState = 0;// 0全部 1已下载 2下载中 默认为全部

    /**
     * Recreated on every onResume and handed to the download manager; MyServiceConnection also
     * installs it when the service binds.
     */
    private MyDownloadListener myDownloadListener;
    private BookShelfAdapter adapter;
    private AlertDialog dialogDelete;
    private MyItemListener itemListener;
    /**
     * This is the list instance given to the adapter; loadsDate clears and refills it rather than
     * replacing it.
     */
    private List<PassportEboksheftDTO> eboksheftDTOs;
    /**
     * deletePs and deleteEs are filled by deleteBook and read by the handler when the delete reply
     * arrives.
     */
    private List<PassportEboksheftDTO> deletePs;
    private List<EbookLocation> deleteEs;
    /**
     * A reused one-element list holding the book passed to startDownload.
     */
    private List<PassportEboksheftDTO> downloadItems;
    private String userGid;
    /**
     * Built lazily by showWaitDialog and dismissed by the handler.
     */
    private LoadingDialog dialog;

    @Override
    public void startEntry(@Nullable Bundle arg) {
    		// Read here and read again in updateEbook, so a later login is picked up there.
    		userGid = (String) SPUtils.get("passportGid","");
    	 	bookDbManager = new BookDbManager(BookShelfActivity.this);

    	 	// loadsDate must run before initView, because initView hands eboksheftDTOs to the
    	 	// adapter and the list is only created here.
    	 	loadsDate();

	        initView();


	      	// The server query runs after the adapter exists, so the handler's reload can notify
	      	// it.
	      	updateEbook();

	      //重新加载网络地址
	      setOnReloadListener();
      // A login-state broadcast on this action makes the receiver refetch the shelf; onDestroy
      // unregisters it.
      registerReceiver(receiver, new IntentFilter("com.privemex.mainbook.login"));
    }

    @Override
    public void onResume() {
        super.onResume();
        myDownloadListener = new MyDownloadListener();
        // The listener is attached only when the service is running and its manager is already
        // bound; otherwise MyServiceConnection attaches it on connect.
        if (AppStateUtils.isServiceRunning(DownloadService.class.getName()) && AppStateUtils.mDownloadManage!=null) {
        	AppStateUtils.mDownloadManage.setAllListener(myDownloadListener);
        }

        // Rows are reloaded on each resume so the shelf matches the database, for example after
        // reading or downloading elsewhere.
        loadsDate();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        myDownloadListener = null;
      // Pairs with the registerReceiver call in startEntry.
      if(receiver!=null){
        unregisterReceiver(receiver);
      }
    }

    public void initView() {
    	// setEditorText turns the first flag off in edit mode and back on when edit mode ends.
    	shelf.setCanPull(true,false);
        // The adapter is built once, on the list instance that loadsDate keeps refilling.
        if (adapter == null) {
            adapter = new BookShelfAdapter(BookShelfActivity.this, eboksheftDTOs, bookDbManager.db,false);
        		adapter.setItemListener(new MyItemListener());
        }
        shelf.setAdapter(adapter);
        pullToRefreshLayout.setOnRefreshListener(new pullListener());

        rg_select_book.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_all:
					bookFindByState = 0;
					break;
				case R.id.rb_downloaded:
					bookFindByState = 1;
					break;
				case R.id.rb_downloading:
					bookFindByState = 2;
					break;
				default:
					break;
				}
				// sendEmptyMessage leaves arg1 at 0, so unless Define.DELETE_BOOKS is 0 the
				// handler takes its reload branch and applies the new filter.
				handler.sendEmptyMessage(1);
			}
		});
    }


    public void deleteFile(final List<EbookLocation> es){

    	// The file deletions run on a new thread so disk work stays off the UI thread; the method
    	// returns before any file is gone.
    	Runnable run = new Runnable() {
			@Override
			public void run() {
				for (EbookLocation e : es) {
					FileUtils.deleteFile(e.getEbookLocation());
				}
			}
		};

		new Thread(run).start();
    }

	public void loadsDate(){
		if(eboksheftDTOs == null){
			eboksheftDTOs = new ArrayList<>();
		}
		eboksheftDTOs.clear();
		// bookFindByState is passed straight to the query: 0, 1 or 2 as set by the radio group.
		List<PassportEboksheftDTO>  all = bookDbManager.findByConditions(bookFindByState);
		if(all !=null && all.size()>0){
			eboksheftDTOs.addAll(all);

            setEmptyShelf(false);
		}else{
            // An empty result under filter 1 or 2 leaves the current visibility as it is; only an
            // empty full shelf shows the empty placeholder.
            if(bookFindByState == 0){
                setEmptyShelf(true);
            }
        }
		// On the first call from startEntry the adapter does not exist yet, so the status is set
		// only on later calls.
		if(adapter!=null) {
			adapter.setStatus(bookFindByState);
		}
	}

    /**
     * INVISIBLE rather than GONE keeps each view's layout space, so swapping the shelf and the
     * placeholder does not shift the layout.
     */
    public void setEmptyShelf(boolean isEmpty){
        if(isEmpty){
            i_empty_shelf.setVisibility(View.VISIBLE);
            rl_shelf.setVisibility(View.INVISIBLE);
            tv_editor.setVisibility(View.INVISIBLE);
        }else{
            i_empty_shelf.setVisibility(View.INVISIBLE);
            rl_shelf.setVisibility(View.VISIBLE);
            tv_editor.setVisibility(View.VISIBLE);
        }
    }

    @Event(value  = R.id.shelf,type = AdapterView.OnItemClickListener.class)
    private void onShelfItemClick(AdapterView<?> parent, View view,int position, long id) {
	    PassportEboksheftDTO pItem = (PassportEboksheftDTO) adapter.getItem(position);
    	// In edit mode a tap toggles selection: setChecked on the item view returns the new
    	// checked state, and the delete counter and select-all views are then refreshed.
    	if(adapter.isManager()){
    		adapter.setSelect(((BookShelfItemView)view).setChecked(),pItem);
    		adapter.setDeleteCount(ll_delete,tv_delete_count,iv_select_all,tv_select_text_all);
    	}else{
            // A position equal to the number of books is one past the last book, and tapping it
            // opens MainActivity instead of a book.
            if(position == eboksheftDTOs.size()) {
                MyIntentModule.ORGGID = SPUtils.get("orgGid", "").toString();
                MyIntentModule.PASSPORTGID = SPUtils.get("passportGid", "").toString();
                IntentJumpUtils.nextActivity(MainActivity.class, this);
            }else {

                EbookLocation eItem = null;
                try {
                    // If the location lookup fails, eItem stays null and the book is opened in the
                    // web reader.
                    eItem = pItem.getEbookLocation(bookDbManager.db);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Status 4 is the state that downloadedUpdate sets on message 10003, so only
                // finished local files go to openBook.
                if (eItem != null && eItem.getDownloadStatus() == 4) {
                    //该书已经下载，可以阅读
                    openBook(view, pItem, eItem);
                } else {
                    //网络书，直接阅读
                    //跳转到 阅读详情界面
                    MyIntentModule.ORGGID = SPUtils.get("orgGid", "").toString();
                    MyIntentModule.PASSPORTGID = SPUtils.get("passportGid", "").toString();
                    Intent intent = new Intent(this, ReaderWebActivity.class);
                    // The reader page gets the bib gid and the stored organisation and passport
                    // ids in its query string, taken from the static fields just refreshed.
                    intent.putExtra("dstPath", "http://www.bookreader.example/reader/reader.html?bib=" + pItem.getBibGid() + "&orgGid=" + MyIntentModule.ORGGID + "&passportGid=" + MyIntentModule.PASSPORTGID);
                    intent.putExtra("bibName", pItem.getBibName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

    	}
    }

    public void downloadBook(PassportEboksheftDTO pItem, View view){
    	// Acts as a toggle: if the manager already has a task for this id, the download is paused;
    	// otherwise a new one is started.
    	if(AppStateUtils.mDownloadManage!=null && AppStateUtils.mDownloadManage.getDownTask(pItem.getId())){
			AppStateUtils.mDownloadManage.pause(pItem.getId());
      ((BookShelfItemView)view).setDownloadBtnState(false) ;
		}else{
				// Takes the text after the last dot, lowercased, so ".../book.EPUB" gives "epub";
				// only epub files may be downloaded.
				String bookType = pItem.getDownloadUrl().substring(
						pItem.getDownloadUrl().lastIndexOf(".") + 1).toLowerCase();
				if (bookType.equals("epub")) {
					if(downloadItems == null){
	    				downloadItems = new ArrayList<>();
	    			}
					downloadItems.clear();
					downloadItems.add(pItem);
					startDownload(downloadItems);
          ((BookShelfItemView)view).setDownloadBtnState(true) ;
				} else {
					//not support txt、pdf. html is not support
					T.showShort("该书暂不提供下载阅读");
				}
		}
    }

    /**
     * 下载完成，开始阅读，如果文件打开异常，就更改文件状态为待下载
     * @param view
     * @param pItem
     * @param eItem
     */
    public void openBook(View view,PassportEboksheftDTO pItem,EbookLocation eItem){
    	// A file that exists is opened according to its suffix. A record whose file is missing is
    	// reset so the user can download it again.
    	if(FileUtils.fileIsExists(eItem.getEbookLocation())){
    		Intent intent = new Intent();
			intent.putExtra("ttid", pItem.getBibGid());
			intent.putExtra("bibGid", pItem.getBibGid());
			intent.putExtra("bookrack_id", pItem.getId());
			intent.putExtra("orgGid", (String) SPUtils.get("orgGid",""));
			intent.putExtra("passportGid", (String) SPUtils.get("passportGid",""));
			intent.putExtra("bookName", pItem.getBibName());
			intent.putExtra("imgUrl", "http://www.bookreader.example/"+pItem.getPicUrl());

			intent.setData(Uri.parse(eItem.getEbookLocation()));
    		// The suffix keeps its dot and is lowercased, so "/x/Book.PDF" gives ".pdf".
    		String suffix = eItem.getEbookLocation().substring(eItem.getEbookLocation().lastIndexOf(".")).toLowerCase();
    		// PDFs open in the web reader rather than from the local file, while epub files go to
    		// FBReader with the local path as the intent data.
    		if (".pdf".equals(suffix)) {
                MyIntentModule.ORGGID = SPUtils.get("orgGid", "").toString();
                MyIntentModule.PASSPORTGID = SPUtils.get("passportGid", "").toString();
                Intent intent9 = new Intent(this, ReaderWebActivity.class);
                intent9.putExtra("dstPath", "http://www.bookreader.example/reader/reader.html?bib=" + pItem.getBibGid() + "&orgGid=" + MyIntentModule.ORGGID + "&passportGid=" + MyIntentModule.PASSPORTGID);
                intent9.putExtra("bibName", pItem.getBibName());
                intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent9);
			} else if (".epub".equals(suffix)) {
				intent.setClass(this, FBReader.class);
				startActivity(intent);
			} else if (".txt".equals(suffix)) {
				//txt 暂不支持直接阅读
			}
    	}else{
    		// The status and progress are set to 0, shown on the item, written back through
    		// setEbookLocation, and the user is then told to download again.
    		eItem.setDownloadStatus(0);
        eItem.setDownloadProgress(0);
    		((BookShelfItemView)view).setDownloadState(eItem.getDownloadStatus(),eItem.getDownloadProgress(), false);
    		try {
    		  pItem.setEbookLocation(bookDbManager.db,eItem);
    		} catch (DbException e) {
    		  e.printStackTrace();
    		}
    		DialogUtil.showAlert(this, "文件未找到,请重新下载", null);
    	}
    }

    @Event({ R.id.iv_back,R.id.tv_editor,R.id.ll_delete,R.id.ll_select_all,
    		R.id.iv_find_book,R.id.bt_find_book})
    private void onClick(View v) {
    	switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
    	case R.id.ll_select_all:
    		adapter.setSelectAll();
    		adapter.setDeleteCount(ll_delete,tv_delete_count,iv_select_all,tv_select_text_all);
    		break;
    	case R.id.tv_editor:
    		// Flips edit mode; setEditorText then updates the toolbar to match.
    		adapter.setManager(!adapter.isManager);
    		setEditorText();
    		break;
    	case R.id.ll_delete:
    		// The delete dialog opens only when at least one book is selected.
    		if(adapter.isSelect())
    		    deleteDialog();
    		break;
    	case R.id.iv_find_book:
    	// Both find-book controls refresh MyIntentModule's stored ids from preferences and then
    	// open MainActivity.
    	case R.id.bt_find_book:

            MyIntentModule.ORGGID = SPUtils.get("orgGid","").toString();
            MyIntentModule.PASSPORTGID = SPUtils.get("passportGid","").toString();
            IntentJumpUtils.nextActivity(MainActivity.class,BookShelfActivity.this);

    		break;
    	default:
    		break;
    	}
    }

    public void setEditorText(){
    	// Edit mode turns off pulling, shows the delete and select-all bars and hides back;
    	// leaving edit mode reverses this and refreshes the delete count.
    	if(adapter.isManager()){
    	    shelf.setCanPull(false,false);
    		tv_editor.setText(R.string.cancel);
    		ll_delete.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.INVISIBLE);
    		ll_select_all.setVisibility(View.VISIBLE);
    	}else{
    	    shelf.setCanPull(true,false);
    		tv_editor.setText(R.string.editor);
            ll_delete.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
    		ll_select_all.setVisibility(View.INVISIBLE);
    		adapter.setDeleteCount(ll_delete,tv_delete_count,iv_select_all,tv_select_text_all);
    	}
    }

    public void startDownload(List<PassportEboksheftDTO> books){
		// A running service whose manager is bound starts the books at once. Otherwise the
		// service is started and bound, and the connection starts them once bound. Starting the
		// service first keeps it alive after it is unbound.
		if (AppStateUtils.isServiceRunning(DownloadService.class.getName()) && AppStateUtils.mDownloadManage!=null) {
			AppStateUtils.mDownloadManage.start(books);
        }else{
        	Intent intent = new Intent(this, DownloadService.class);
            startService(intent);
        	// The connection is stored in AppStateUtils and keeps this book list until the service
        	// binds.
        	AppStateUtils.conn = new MyServiceConnection(books);
            bindService(intent, AppStateUtils.conn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Starts downloads once the service binds. The list constructor is used here; the other
     * constructor carries one book's gid, progress, id and URL for a single-book start.
     */
    class MyServiceConnection implements ServiceConnection{
    	String bookGid;
    	int progress;
    	int id;
    	String urlPath;
    	List<PassportEboksheftDTO> books;
    	public MyServiceConnection(String bookGid,int progress,int id,String urlPath) {
    		this.bookGid = bookGid;
    		this.progress = progress;
    		this.id = id;
    		this.urlPath = urlPath;
    	}

    	public MyServiceConnection(List<PassportEboksheftDTO> books) {
    		this.books = books;
    	}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder returned by DownloadService must be a DownloadManager for this cast; it
			// is kept statically so later calls can skip binding.
			AppStateUtils.mDownloadManage = (DownloadManager) service;
			AppStateUtils.mDownloadManage.setAllListener(myDownloadListener);
			// The list form wins when books is set; otherwise the single-book fields chosen in the
			// other constructor are used.
			if(books!=null){
				AppStateUtils.mDownloadManage.start(books);
			}else{
				AppStateUtils.mDownloadManage.start(bookGid, progress,id, urlPath);
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
    }

	/**
	 * Forwards every manager message to downloadedUpdate.
	 */
	class MyDownloadListener implements AllDownloadListener{
		@Override
		public void getProgress(Message msg) {
			BookShelfActivity.this.downloadedUpdate(msg);
		}
    }

    private void downloadedUpdate(Message msg){
    	// arg1 carries the book id and arg2 its progress. Only visible rows can be repainted, so
    	// the scan runs from the first to the last visible position.
    	int start = shelf.getFirstVisiblePosition();
		int end = shelf.getLastVisiblePosition();

    	int id = msg.arg1;

		int progress = msg.arg2;

		BookShelfAdapter.ViewHolder holder = null;
		for(int i=start;i<=end;i++){
			PassportEboksheftDTO book = (PassportEboksheftDTO) adapter.getItem(i);
			// The null check skips positions that have no book item.
			if(book!=null && id  == book.getId()){
				// getChildAt counts only visible children, so the adapter position is shifted by
				// start: with first visible 6, position 8 is child 2.
				View view = shelf.getChildAt(i - start);
				holder = (BookShelfAdapter.ViewHolder) view.getTag();
				break;
			}
		}
    	// holder stays null when the book is not on screen; then only the reload steps below can
    	// run. Each code maps to an item state: 10001→1, 10002→2, 10003→4, 10004→3, 10005→5.
    	switch (msg.what) {
			case 10001:

				if(holder!=null){
				  holder.itemView.setDownloadState(1,progress,adapter.isManager());
				}

			    //当状态为下载中的时候，重新加载数据
			    if(bookFindByState == 2){
					loadsDate();
					adapter.notifyDataSetChanged();
			    }
				break;
			case 10002://下载暂停
				if(holder!=null){
				  holder.itemView.setDownloadState(2,progress,adapter.isManager());
				}
				break;
			case 10003://下载完成
				if(holder!=null){
					holder.itemView.setDownloadState(4,progress,adapter.isManager());
					adapter.notifyDataSetChanged();
				}

				// A finished book changes which rows match filters 1 and 2, so any filter other
				// than "all" is reloaded.
				if (bookFindByState != 0) {
					loadsDate();
					adapter.notifyDataSetChanged();
				}
				break;
			case 10004://下载中
				if(holder!=null) {
					holder.itemView.setDownloadState(3,progress, adapter.isManager());
				}
				if(bookFindByState == 2){
					loadsDate();
					adapter.notifyDataSetChanged();
				}
				break;
			case 10005://下载失败
				if(holder!=null){
					holder.itemView.setDownloadState(5,progress,adapter.isManager());
					if(!TextUtils.isEmpty(holder.itemView.getTv_BookName())){
						T.showShort(holder.itemView.getTv_BookName()+"下载失败");
					}
				  //当状态为下载中的时候，重新加载数据
				  if(bookFindByState == 2){
						loadsDate();
						adapter.notifyDataSetChanged();
			      }
				}
				break;
			default:
				break;
			}
	}
    //子项点击
    public class MyItemListener implements BookShelfAdapter.ItemListener{
		@Override
		public void download(int position, View view) {
			Log.v("MyItemListener",""+position);
			// The position is mapped to its book, and the tapped view is passed on so downloadBook
			// can flip its button state.
			PassportEboksheftDTO pItem = (PassportEboksheftDTO)adapter.getItem(position);
			downloadBook(pItem,view);

		}
    }

    //删除
    public void deleteBook(){
    	// The wait dialog stays up until the handler receives the server reply.
    	showWaitDialog();
    	StringBuffer sb = new StringBuffer();
    	if(deletePs == null){
    		deletePs = new ArrayList<>();
    	}
    	deletePs.clear();
    	if(deleteEs == null){
    		deleteEs = new ArrayList<>();
    	}
    	deleteEs.clear();
    	// Each selected book has its download paused, its gid collected, its row queued and its
    	// file location queued when one is found.
    	for (PassportEboksheftDTO p : adapter.getSelects().values()) {
    		//下载中，暂停
    		if(AppStateUtils.mDownloadManage!=null){
    			AppStateUtils.mDownloadManage.pause(p.getId());
    		}

    		if(!TextUtils.isEmpty(p.getGid())){
    		    sb.append(p.getGid());
    		    sb.append(",");
    		}
    		deletePs.add(p);
    		EbookLocation ebookLocation = null;
			try {
				ebookLocation = p.getEbookLocation(bookDbManager.db);
			} catch (DbException e) {
				e.printStackTrace();
			}
    		if(ebookLocation!=null){
    			deleteEs.add(ebookLocation);
    		}
		}
    	// Drops the trailing comma: "a,b," becomes "a,b". Books without a gid add none.
    	if(sb.length()>0){
    	    sb.deleteCharAt(sb.length()-1);
    	}
    	String deletes = sb.toString();
    	DeleteBatchPassportEboksheft delete = new DeleteBatchPassportEboksheft();
    	// Only the reply, a what of 1 with arg1 equal to Define.DELETE_BOOKS, removes the files
    	// and rows queued above.
    	delete.addCommnet(deletes,handler);
    }

    public void deleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialogDelete = builder.create();
        Window window = dialogDelete.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog's window is pinned to the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialogDelete.setCanceledOnTouchOutside(true);

		// show comes before setContentView because AlertDialog sets up its own content when shown,
		// which would replace a view set earlier.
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
		dialogDelete.setContentView(view);
    }


    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 1 is a success; arg1 separates the delete reply from a shelf query reply or a
			// filter change.
			case 1:
				if(dialog!=null&&dialog.isShowing()){
        				dialog.dismiss();
        			}

				if (msg.arg1 == Define.DELETE_BOOKS) {
					// The file list is copied, then the database rows for the same books are
					// removed.
					deleteFile(new ArrayList<>(deleteEs)); // a copy: deleteEs is cleared below, maybe before the thread reads it
					bookDbManager.deleteBooks(deletePs, deleteEs);

					deleteEs.clear();
					deletePs.clear();

					// Clearing the selections and refreshing the counter keeps the delete bar from
					// showing books that no longer exist.
					adapter.getSelects().clear();
					adapter.setDeleteCount(ll_delete,tv_delete_count,iv_select_all,tv_select_text_all);

					loadsDate();
					if(eboksheftDTOs.size() == 0){
						// The delete bar is only visible in edit mode, so flipping the flag here
						// leaves edit mode once the shelf is empty.
						adapter.setManager(adapter.isManager?false:true);
						setEditorText();
					}
					adapter.notifyDataSetChanged();
				}
				else{
					loadsDate();
					adapter.notifyDataSetChanged();
					if (pullToRefreshLayout != null) {
						// Ends the pull-to-refresh indicator with result 0 after the reload.
						pullToRefreshLayout.refreshFinish(0);
					}
				}
				break;
			case 2:
			// what 2, 3 and 4 are handled alike: close the dialog, show any text in msg.obj and
			// end the refresh with result 1.
			case 3:
			case 4:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				//请求失败，提示返回信息
				String returnMsg = (String) msg.obj;
				if(!TextUtils.isEmpty(returnMsg)){
					Toast.makeText(BookShelfActivity.this, returnMsg,
							Toast.LENGTH_SHORT).show();
				}
				if (pullToRefreshLayout != null) {
					pullToRefreshLayout.refreshFinish(1); //表示刷新失败
				}
				break;
			default:
				break;
			}
		};
    };

	public void updateEbook(){

		QueryPassportEboksheft user = new QueryPassportEboksheft(this);
		// The passport gid is read again on each call; when it is empty, no request is sent and no
		// wait dialog is shown.
		userGid = (String) SPUtils.get("passportGid","");
		if(userGid!=null && !userGid.equals("")){
			showWaitDialog();
			user.addCommnet(userGid,handler);
		}
	}
	/**
	 * 显示进度条
	 */
	public void showWaitDialog(){
		// The dialog is built once and cannot be cancelled by the user, so it stays up until the
		// handler dismisses it.
		if (dialog == null) {
			dialog = new LoadingDialog(BookShelfActivity.this, getResources()
					.getString(R.string.loading));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		dialog.show();
	}

  //登录状态改变，修改书架内容
  BroadcastReceiver receiver = new BroadcastReceiver(){
    @Override
    public void onReceive(Context context, Intent intent) {
    		// A login-state change refetches the shelf for whoever is now logged in.
    		updateEbook();
    }
  };

  public void setOnReloadListener(){
	  // Registers through a static setter on DetailWebActivity, so a reload requested there
	  // refetches this shelf.
	  DetailWebActivity.setOnReloadListener(new DetailWebActivity.ReloadListener() {
		@Override
		public void onReload() {
			updateEbook();
		}
	});;
  }

  //上拉刷新下拉加载listener
  public class pullListener implements PullToRefreshLayout.OnRefreshListener{

      @Override
      public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
          if(pullToRefreshLayout != null){
              // The indicator is finished at once with result 0, before the network check; a later
              // server reply ends it again through the handler.
              pullToRefreshLayout.refreshFinish(0);

              // A network type of 0 shows the offline toast, and only a logged-in user triggers a
              // refetch.
              if(AppStateUtils.getNetType()==0){
                  T.showShort("网络未连接！");
              }else{

                  if (UserLoginActivity.isLogined(BookShelfActivity.this, false)){
                      updateEbook();
                  }
              }
          }
      }

      @Override
      public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
          // There is no paging, so a load-more gesture ends immediately.
          pullToRefreshLayout.loadmoreFinish(0);
      }
  }

  public static void intentStart(Context context) {
    // A static helper that starts the shelf from any caller holding a Context.
    Intent intent = new Intent(context, BookShelfActivity.class);
    context.startActivity(intent);
  }
}
