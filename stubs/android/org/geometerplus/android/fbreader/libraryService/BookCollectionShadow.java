package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for FBReader's BookCollectionShadow (the client of its library service): the books
 * opened and their bookmarks, kept in memory for the whole process.
 */
public class BookCollectionShadow {

    private static final List<Book> ourBooks = new ArrayList<>();
    private static final Map<Long, Bookmark> ourBookmarks = new LinkedHashMap<>();
    private static int ourDefaultHighlightingStyleId;

    /** The library lives in this process, so it is ready at once. */
    public void bindToService(Context context, Runnable onBindAction) {
        onBindAction.run();
    }

    /** Nothing was bound, so nothing is let go. */
    public void unbind() {
    }

    public List<Bookmark> bookmarks(BookmarkQuery query) {
        synchronized (ourBookmarks) {
            return query.select(ourBookmarks.values());
        }
    }

    public void saveBookmark(Bookmark bookmark) {
        synchronized (ourBookmarks) {
            ourBookmarks.put(bookmark.getId(), bookmark);
        }
    }

    public void deleteBookmark(Bookmark bookmark) {
        synchronized (ourBookmarks) {
            ourBookmarks.remove(bookmark.getId());
        }
    }

    public Book getBookById(long id) {
        synchronized (ourBooks) {
            for (Book book : ourBooks) {
                if (book.getId() == id) {
                    return book;
                }
            }
            return null;
        }
    }

    /** The book of that file, added to the library when first opened. */
    public Book getBookByFile(String path) {
        synchronized (ourBooks) {
            for (Book book : ourBooks) {
                if (book.getPath().equals(path)) {
                    return book;
                }
            }
            Book book = new Book(ourBooks.size() + 1, path);
            ourBooks.add(book);
            return book;
        }
    }

    public void setDefaultHighlightingStyleId(int styleId) {
        ourDefaultHighlightingStyleId = styleId;
    }
}
