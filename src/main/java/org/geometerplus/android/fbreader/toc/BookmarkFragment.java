/*
 * Shows the current book's bookmarks as a sliding list, each row with its text, chapter name,
 * reading progress as a percentage, and date. Its lifecycle matches the notes tab. onViewCreated
 * reads the book from the activity intent and builds the adapter, onStart binds the collection and
 * loads the bookmarks on a worker thread, onPause empties the rows, and onDestroy unbinds. Each
 * collection query sets its style id to 0 before it is sent. Rows can be deleted with their delete
 * button or tapped to reopen the book at that position.
 */
package org.geometerplus.android.fbreader.toc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.fbreader.util.SlideListView;
import org.geometerplus.android.util.UIMessageUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.zlibrary.ui.android.R;

public class BookmarkFragment extends Fragment {

    private TextView iv_read_no_content;
    private TextView iv_read_no_bookmark;
    private RelativeLayout rl_no;
    /**
     * Bound in onStart and released in onDestroy; every query, save and delete in this fragment
     * uses it.
     */
    private BookCollectionShadow myCollection = new BookCollectionShadow();
    /**
     * Volatile because the UI thread sets it in onViewCreated and the loader thread reads it.
     */
    private volatile Book myBook;
    private SlideListView lvReadCatalog;
    private volatile Bookmark myBookmark;
    private MultiItemCommonAdapter<Bookmark> adapter;
    /**
     * This list is shared with the adapter and is changed only on the UI thread: loads append to
     * it, onPause clears it, and deletes remove from it.
     */
    List<Bookmark> bookmarkBeens;
    private final Comparator<Bookmark> myComparator = new Bookmark.ByTimeComparator();

    /**
     * The arguments bundle is empty; the book comes from the activity intent.
     */
    public static BookmarkFragment newInstance() {
        Bundle args = new Bundle();
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmarks, container, false);
        lvReadCatalog = (SlideListView) view.findViewById(R.id.lv_read_bookmark);
        // The slide list gets the same row layout that the adapter inflates for each bookmark.
        lvReadCatalog.setCurrentItem(R.layout.item_read_bookmark_lists);
        rl_no = (RelativeLayout) view.findViewById(R.id.rl_no);
        iv_read_no_bookmark = (TextView) view.findViewById(R.id.iv_read_no_bookmark);
        iv_read_no_content = (TextView) view.findViewById(R.id.iv_read_no_content);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The load starts only from the bind callback, so queries never run before the collection
        // is bound. Each onStart triggers a new load.
        myCollection.bindToService(getActivity(), new Runnable() {
            public void run() {
                loadBookmarks();

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before onStart runs, so the first load's query already has the book.
        myBook = FBReaderIntents.getBookExtra(getActivity().getIntent(), myCollection);
        myBookmark = FBReaderIntents.getBookmarkExtra(getActivity().getIntent());
        // The adapter and list must exist before the load's UI step runs, because that step writes
        // to them.
        initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(getActivity().getClass().getSimpleName(), "onActivityCreated");
    }

    private void initData() {
        loadBookmarks();
    }

    private void loadBookmarks() {
        new Thread(new Runnable() {
            public void run() {
                // The lock keeps two overlapping loads from running their page queries at the
                // same time.
                final List<Bookmark> loaded = new ArrayList<>();
                synchronized (myBookmarksLock) {
                    // Up to 50 bookmarks per query. The loop moves on with query.next() and ends
                    // at the first empty result.
                    final int maxNumber = 50;
                    BookmarkQuery query = new BookmarkQuery(myBook, maxNumber);
                    for (; ; ) {
                        // The style id is set on every query, including each one returned by
                        // next(), before it is sent to the collection.
                        query.setMystyleid(0);
                        final List<Bookmark> thisBookBookmarks =
                                myCollection.bookmarks(query);

                        if (thisBookBookmarks.isEmpty()) {
                            break;
                        }
                        loaded.addAll(thisBookBookmarks);
                        query = query.next();
                    }
                }
                try {
                    // A detached fragment returns null from getActivity(). The exception that
                    // follows is caught and printed, and the rows are not updated.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loaded bookmarks are appended, not swapped in. The clear in
                            // onPause is what stops a reload after a pause from doubling the rows.
                            bookmarkBeens.addAll(loaded);
                            // With no bookmarks, the list is hidden and the placeholder panel
                            // shows the bookmark prompt texts.
                            if (bookmarkBeens.size() > 0) {
                                lvReadCatalog.setVisibility(View.VISIBLE);
                                rl_no.setVisibility(View.GONE);
                                if (adapter != null)
                                    adapter.setmDatas(bookmarkBeens);
                            } else {
                                lvReadCatalog.setVisibility(View.GONE);
                                iv_read_no_content.setText("在阅读时点击书签按钮添加书签");
                                iv_read_no_bookmark.setText("暂时没有书签");
                                rl_no.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Empties the rows so the load on the next onStart starts from an empty list.
        bookmarkBeens.clear();
        adapter.notifyDataSetChanged();
    }

    private void initView() {

        bookmarkBeens = new ArrayList<>();

        // Only one row type is ever returned: type 0 with the bookmark list layout.
        adapter = new MultiItemCommonAdapter<Bookmark>(getActivity(), bookmarkBeens, new MultiItemTypeSupport<Bookmark>() {
            @Override
            public int getLayoutId(int position, Bookmark bookmarkBean) {
                return R.layout.item_read_bookmark_lists;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position, Bookmark bookmarkBean) {
                return 0;
            }
        }) {
            @Override
            public void convert(final ViewHolder holder, final Bookmark bookmarkBean) {
                holder.setText(R.id.tv_bookmark_item_content_text, bookmarkBean.getText());
                // A recycled row may keep the horizontal scroll of the row it showed before.
                // Resetting it and isShowing makes each bound row start closed.
                holder.getConvertView().scrollTo(0,0);
                holder.isShowing = false;
                // Locale.US keeps the decimal separator a dot, which the BigDecimal constructor
                // below needs; a comma would not parse.
                DecimalFormat df = new DecimalFormat("#.0000", new DecimalFormatSymbols(Locale.US));
                String str = df.format(bookmarkBean.getMyProgress());
                // For example, progress 0.4567891 is formatted as ".4568", multiplied by 100 to
                // 45.6800, and rounded half-up to one decimal to give "45.7%". Progress 0 gives
                // ".0000" and shows "0.0%".
                BigDecimal bigdec = new BigDecimal(str).multiply(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_UP);
                holder.setText(R.id.tvbookmarklist_progress_text, bigdec.toString() + "%");
                holder.setText(R.id.tv_bookmarklist_datetime_text, bookmarkBean.getDate().toString());
                TextView view = holder.getView(R.id.tv_bookmark_delete);
                holder.setText(R.id.tv_bookmark_item_title_text, bookmarkBean.getMyOriginal_toc());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // holder.mPosition is read when the click happens, so it matches the row
                        // currently bound. The bookmark is removed locally and deleted from the
                        // collection before the list refreshes.
                        bookmarkBeens.remove(holder.mPosition);
                        myCollection.deleteBookmark(bookmarkBean);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lvReadCatalog.setAdapter(adapter);
        lvReadCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes bookmarkBeens, which is the same list the adapter displays.
                gotoBookmark(bookmarkBeens.get(position));
            }
        });
    }

    private final Object myBookmarksLock = new Object();

    private void gotoBookmark(Bookmark bookmark) {
        // Marking and saving happen before the book lookup, so the access is stored even if
        // opening fails.
        bookmark.markAsAccessed();
        myCollection.saveBookmark(bookmark);
        // The book is found by the bookmark's BookId. A null result shows the error message and
        // nothing opens.
        final Book book = myCollection.getBookById(bookmark.BookId);
        if (book != null) {
            FBReader.openBookActivity(getActivity(), book, bookmark);
        } else {
            UIMessageUtil.showErrorMessage(getActivity(), "cannotOpenBook");
        }
    }

    @Override
    public void onDestroy() {
        myCollection.unbind();
        super.onDestroy();
    }
}
