package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

import java.io.File;

/**
 * Stand-in for FBReader's reader activity: opens the book file given as the intent's data, at the
 * bookmark extra if there is one (else where it was last stored), and shows its name and place.
 */
public class FBReader extends Activity {

    public static void openBookActivity(Context context, Book book, Bookmark bookmark) {
        Intent intent = new Intent(context, FBReader.class);
        intent.setData(Uri.fromFile(new File(book.getPath())));
        intent.putExtra(FBReaderIntents.BOOKMARK_KEY, bookmark);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        setContentView(view);
        BookCollectionShadow collection = new BookCollectionShadow();
        FBReaderApp reader = new FBReaderApp(collection, collection.getBookByFile(getIntent().getData().getPath()), view);
        Bookmark bookmark = FBReaderIntents.getBookmarkExtra(getIntent());
        if (bookmark != null) {
            reader.BookTextView.gotoPosition(bookmark.getParagraphIndex(), 0, 0);
        }
        reader.showBookTextView();
    }
}
