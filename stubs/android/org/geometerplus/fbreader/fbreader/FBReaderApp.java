package org.geometerplus.fbreader.fbreader;

import android.util.Log;
import android.util.Xml;
import android.widget.TextView;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for FBReader's FBReaderApp: the reader of one open epub book. Its contents come from the
 * book's NCX table; a place in the text is counted in contents entries, so paragraph n is the n-th
 * entry. The text view shows the book's name and the entry it is at.
 */
public class FBReaderApp extends ZLApplication {

    public final BookModel Model = new BookModel();
    public final BookView BookTextView = new BookView();
    private final BookCollectionShadow myCollection;
    private final Book myBook;
    private final TextView myView;
    private final List<TOCTree> myEntries = new ArrayList<>();

    public FBReaderApp(BookCollectionShadow collection, Book book, TextView view) {
        myCollection = collection;
        myBook = book;
        myView = view;
        try (ZipFile zip = new ZipFile(book.getPath())) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().endsWith(".ncx")) {
                    readContents(zip.getInputStream(entry));
                    break;
                }
            }
        } catch (IOException | XmlPullParserException e) {
            Log.w("FBReaderApp", "no contents read from " + book.getPath(), e);
        }
        int[] position = book.getPosition();
        BookTextView.gotoPosition(position[0], position[1], position[2]);
    }

    /** Adds an entry for each navPoint's label, nested as the navPoints are. */
    private void readContents(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        Deque<TOCTree> parents = new ArrayDeque<>();
        parents.push(Model.TOCTree);
        int openNavPoints = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "navPoint".equals(parser.getName())) {
                openNavPoints++;
            } else if (event == XmlPullParser.START_TAG && "text".equals(parser.getName()) && parents.size() <= openNavPoints) {
                TOCTree entry = new TOCTree(parents.peek(), parser.nextText().trim(), myEntries.size());
                myEntries.add(entry);
                parents.push(entry);
            } else if (event == XmlPullParser.END_TAG && "navPoint".equals(parser.getName())) {
                if (parents.size() > openNavPoints) {
                    parents.pop();
                }
                openNavPoints--;
            }
        }
    }

    private String entryText() {
        int paragraph = BookTextView.myParagraph;
        return paragraph < myEntries.size() ? myEntries.get(paragraph).getText() : "";
    }

    /** Keeps the current place as a bookmark the lists don't show. */
    public void addInvisibleBookmark() {
        float progress = myEntries.isEmpty() ? 0 : (float) BookTextView.myParagraph / myEntries.size();
        myCollection.saveBookmark(new Bookmark(myBook.getId(), entryText(), entryText(), BookTextView.myParagraph, progress, 0, false));
    }

    public void showBookTextView() {
        myView.setText(myBook.getTitle() + "\n" + entryText());
    }

    public void storePosition() {
        myBook.setPosition(BookTextView.myParagraph, BookTextView.myElement, BookTextView.myChar);
    }

    /** The open book's model. */
    public static final class BookModel {

        public final TOCTree TOCTree = new TOCTree();
    }

    /** The view of the book's text, at a place. */
    public static final class BookView {

        private int myParagraph;
        private int myElement;
        private int myChar;

        public void gotoPosition(int paragraph, int element, int charIndex) {
            myParagraph = paragraph;
            myElement = element;
            myChar = charIndex;
        }
    }
}
