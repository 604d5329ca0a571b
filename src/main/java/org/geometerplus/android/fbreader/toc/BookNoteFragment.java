/*
 * Shows the current book's bookmarks as a sliding list, each with its attached note text and
 * chapter name, loaded from the book collection service. onViewCreated reads the book from the
 * hosting activity's intent and builds the list and adapter. onStart binds the collection and,
 * once it is bound, loadBookmarks fetches the stored bookmarks on a worker thread and passes them
 * to the UI thread. onPause empties the rows and onDestroy unbinds the collection. A row can be
 * deleted from its delete button, or tapped to reopen the book at that bookmark.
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.fbreader.util.SlideListView;
import org.geometerplus.android.util.UIMessageUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.zlibrary.ui.android.R;

public class BookNoteFragment extends Fragment {

    private TextView iv_read_no_content;
    private TextView iv_read_no_bookmark;
    private RelativeLayout rl_no;
    /**
     * Each fragment has its own collection: it is bound in onStart and released in onDestroy, and
     * every query, save and delete goes through it.
     */
    private BookCollectionShadow myCollection = new BookCollectionShadow();
    /**
     * Volatile because it is written on the UI thread in onViewCreated and read by the loader
     * thread when it builds its query.
     */
    private volatile Book myBook;
    private SlideListView lvReadCatalog;
    private volatile Bookmark myBookmark;
    private MultiItemCommonAdapter<Bookmark> adapter;
    /**
     * This list is shared with the adapter and is only changed on the UI thread. Each finished
     * load replaces its whole contents.
     */
    List<Bookmark> bookmarkBeens;
    private final Comparator<Bookmark> myComparator = new Bookmark.ByTimeComparator();

    /**
     * The arguments bundle stays empty; the fragment takes its book from the activity intent
     * instead.
     */
    public static BookNoteFragment newInstance() {
        Bundle args = new Bundle();
        BookNoteFragment fragment = new BookNoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmarks, container, false);
        lvReadCatalog = (SlideListView) view.findViewById(R.id.lv_read_bookmark);
        // The slide list is given the same row layout that the adapter inflates.
        lvReadCatalog.setCurrentItem(R.layout.item_read_bookmark_note);
        rl_no = (RelativeLayout) view.findViewById(R.id.rl_no);
        iv_read_no_bookmark = (TextView) view.findViewById(R.id.iv_read_no_bookmark);
        iv_read_no_content = (TextView) view.findViewById(R.id.iv_read_no_content);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading starts from the bind callback, so the first query runs only after the collection
        // is bound. Each onStart starts a new load.
        myCollection.bindToService(getActivity(), new Runnable() {
            public void run() {
                loadBookmarks();

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs before onStart in the fragment lifecycle, so myBook is already set when the
        // first load builds its query.
        myBook = FBReaderIntents.getBookExtra(getActivity().getIntent(), myCollection);
        myBookmark = FBReaderIntents.getBookmarkExtra(getActivity().getIntent());
        // initView must run before a load reaches the UI thread, because that step uses
        // bookmarkBeens and adapter.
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
                // The lock serializes overlapping loads; pages are collected in a local list and
                // handed to the adapter on the UI thread.
                final List<Bookmark> loaded = new ArrayList<>();
                synchronized (myBookmarksLock) {
                    // Each query asks for at most 50 bookmarks. The loop keeps asking with
                    // query.next() and stops at the first empty result, so a book with no
                    // bookmarks costs one query.
                    final int maxNumber = 50;
                    BookmarkQuery query = new BookmarkQuery(myBook, maxNumber);
                    for (; ; ) {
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
                    // If the fragment has been detached when the load ends, getActivity() returns
                    // null. The exception that follows is caught below and printed, and the rows
                    // are left unchanged.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared before adding, so a repeated load replaces the
                            // rows instead of duplicating them.
                            bookmarkBeens.clear();
                            bookmarkBeens.addAll(loaded);
                            adapter.notifyDataSetChanged();
                            // An empty result hides the list and shows the placeholder panel with
                            // the two prompt texts.
                            if (bookmarkBeens.size() > 0) {
                                lvReadCatalog.setVisibility(View.VISIBLE);
                                rl_no.setVisibility(View.GONE);
                                if (adapter != null)
                                    adapter.setmDatas(bookmarkBeens);
                            } else {
                                lvReadCatalog.setVisibility(View.GONE);
                                iv_read_no_content.setText("在阅读时长按选择文字添加笔记");
                                iv_read_no_bookmark.setText("暂时没有笔记");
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
        // The rows are dropped while the fragment is paused; the load on the next onStart fills
        // them again.
        bookmarkBeens.clear();
        adapter.notifyDataSetChanged();
    }

    private void initView() {

        bookmarkBeens = new ArrayList<>();

        // Every row uses view type 0 and the note layout, whatever its position.
        adapter = new MultiItemCommonAdapter<Bookmark>(getActivity(), bookmarkBeens, new MultiItemTypeSupport<Bookmark>() {
            @Override
            public int getLayoutId(int position, Bookmark bookmarkBean) {
                return R.layout.item_read_bookmark_note;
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
                holder.setText(R.id.tv_content, bookmarkBean.getText());
                // A recycled row may keep another row's horizontal scroll. Resetting the scroll
                // and isShowing makes each bound row show closed.
                holder.getConvertView().scrollTo(0, 0);
                holder.isShowing = false;
                // The note line is filled only when the original text is non-empty, else cleared.
                if (bookmarkBean.getOriginalText() != null && bookmarkBean.getOriginalText().length() > 0)
                    holder.setText(R.id.tv_text, "笔记：" + bookmarkBean.getOriginalText());
                else
                    holder.setText(R.id.tv_text, "");
                TextView view = holder.getView(R.id.tv_bookmark_delete);
                holder.setText(R.id.tv_chapter_name, bookmarkBean.getMyOriginal_toc());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // holder.mPosition is read at click time, so it names the row this holder
                        // is bound to now. The local list and the stored collection are both
                        // updated before the refresh.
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
                // position indexes bookmarkBeens directly, which works because the adapter was
                // given this same list.
                gotoBookmark(bookmarkBeens.get(position));
            }
        });
    }

    private final Object myBookmarksLock = new Object();

    private void gotoBookmark(Bookmark bookmark) {
        // The access is marked and saved before navigation, so it is recorded even when the book
        // cannot be opened.
        bookmark.markAsAccessed();
        myCollection.saveBookmark(bookmark);
        // The book is looked up by the bookmark's own BookId, not taken from myBook. A null result
        // shows an error message instead of opening.
        final Book book = myCollection.getBookById(bookmark.BookId);
        if (book != null) {
            FBReader.openBookActivity(getActivity(), book, bookmark);
        } else {
            UIMessageUtil.showErrorMessage(getActivity(), "cannotOpenBook");
        }
    }

    @Override
    public void onDestroy() {
        // Releases the collection that onStart bound.
        myCollection.unbind();
        super.onDestroy();
    }
}
