package org.geometerplus.android.fbreader.api;

import android.content.Intent;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;

/** Stand-in for FBReader's FBReaderIntents: the book and bookmark extras of the reader's intents. */
public final class FBReaderIntents {

    /** Extra holding a book's id in the library. */
    private static final String BOOK_KEY = "fbreader.book";
    /** Extra holding a (serialized) bookmark. */
    public static final String BOOKMARK_KEY = "fbreader.bookmark";

    private FBReaderIntents() {
    }

    public static void putBookExtra(Intent intent, Book book) {
        intent.putExtra(BOOK_KEY, book.getId());
    }

    public static void putBookmarkExtra(Intent intent, Bookmark bookmark) {
        intent.putExtra(BOOKMARK_KEY, bookmark);
    }

    public static Book getBookExtra(Intent intent, BookCollectionShadow collection) {
        return collection.getBookById(intent.getLongExtra(BOOK_KEY, -1));
    }

    public static Bookmark getBookmarkExtra(Intent intent) {
        return (Bookmark) intent.getSerializableExtra(BOOKMARK_KEY);
    }
}
