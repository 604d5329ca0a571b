package org.geometerplus.fbreader.book;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for FBReader's Bookmark: a kept place in a book (style 0: a bookmark, others: a
 * highlight with a note), with its text, chapter and progress through the book.
 */
public class Bookmark implements Serializable {

    private static final AtomicLong ourLastId = new AtomicLong();

    private final long myId = ourLastId.incrementAndGet();
    public final long BookId;
    public final boolean IsVisible;
    private final String myText;
    private final String myToc;
    private final int myParagraph;
    private final float myProgress;
    private final int myStyleId;
    private String myOriginalText;
    private long myTime = System.currentTimeMillis();

    public Bookmark(long bookId, String text, String toc, int paragraph, float progress, int styleId, boolean visible) {
        BookId = bookId;
        myText = text;
        myToc = toc;
        myParagraph = paragraph;
        myProgress = progress;
        myStyleId = styleId;
        IsVisible = visible;
    }

    public long getId() {
        return myId;
    }

    public String getText() {
        return myText;
    }

    public String getMyOriginal_toc() {
        return myToc;
    }

    public int getParagraphIndex() {
        return myParagraph;
    }

    public float getMyProgress() {
        return myProgress;
    }

    public int getStyleId() {
        return myStyleId;
    }

    /** The reader's note on the passage. */
    public String getOriginalText() {
        return myOriginalText;
    }

    public void setMyOriginalText(String text) {
        myOriginalText = text;
    }

    /** When the bookmark was made or last opened. */
    public Date getDate() {
        return new Date(myTime);
    }

    public void markAsAccessed() {
        myTime = System.currentTimeMillis();
    }

    /** Latest made or opened first. */
    public static class ByTimeComparator implements Comparator<Bookmark> {

        @Override
        public int compare(Bookmark bookmark0, Bookmark bookmark1) {
            return Long.compare(bookmark1.myTime, bookmark0.myTime);
        }
    }
}
