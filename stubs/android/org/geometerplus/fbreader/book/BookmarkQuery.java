package org.geometerplus.fbreader.book;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for FBReader's BookmarkQuery: one page of a book's visible bookmarks, of one style or of all. */
public class BookmarkQuery {

    private final Book myBook;
    private final int myLimit;
    private final int myPage;
    private int myStyleId = -1;

    public BookmarkQuery(Book book, int limit) {
        this(book, limit, 0);
    }

    private BookmarkQuery(Book book, int limit, int page) {
        myBook = book;
        myLimit = limit;
        myPage = page;
    }

    public void setMystyleid(int styleId) {
        myStyleId = styleId;
    }

    public BookmarkQuery next() {
        BookmarkQuery query = new BookmarkQuery(myBook, myLimit, myPage + 1);
        query.myStyleId = myStyleId;
        return query;
    }

    /** This query's page of the given bookmarks. */
    public List<Bookmark> select(Iterable<Bookmark> bookmarks) {
        List<Bookmark> found = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            if (bookmark.IsVisible && myBook != null && bookmark.BookId == myBook.getId()
                    && (myStyleId < 0 || bookmark.getStyleId() == myStyleId)) {
                found.add(bookmark);
            }
        }
        int from = Math.min(myPage * myLimit, found.size());
        return new ArrayList<>(found.subList(from, Math.min(from + myLimit, found.size())));
    }
}
