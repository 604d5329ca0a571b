package org.geometerplus.fbreader.book;

import java.io.File;

/** Stand-in for FBReader's Book: a book file known to the library, with the place last read in it. */
public class Book {

    private final long myId;
    private final String myPath;
    private int[] myPosition = {0, 0, 0};

    public Book(long id, String path) {
        myId = id;
        myPath = path;
    }

    public long getId() {
        return myId;
    }

    public String getPath() {
        return myPath;
    }

    public String getTitle() {
        return new File(myPath).getName();
    }

    /** Paragraph, element and character of the stored place. */
    public int[] getPosition() {
        return myPosition;
    }

    public void setPosition(int paragraph, int element, int charIndex) {
        myPosition = new int[]{paragraph, element, charIndex};
    }
}
