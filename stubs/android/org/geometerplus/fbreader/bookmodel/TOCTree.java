package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.zlibrary.core.tree.ZLTree;

/** Stand-in for FBReader's TOCTree: an entry of a book's table of contents and where it points. */
public class TOCTree extends ZLTree<TOCTree> {

    private final String myText;
    private final Reference myReference;

    /** The root, which has neither text nor place. */
    public TOCTree() {
        myText = null;
        myReference = null;
    }

    public TOCTree(TOCTree parent, String text, int paragraphIndex) {
        super(parent);
        myText = text;
        myReference = new Reference(paragraphIndex);
    }

    public String getText() {
        return myText;
    }

    public Reference getReference() {
        return myReference;
    }

    /** The place in the book text an entry points to. */
    public static final class Reference {

        public final int ParagraphIndex;

        Reference(int paragraphIndex) {
            ParagraphIndex = paragraphIndex;
        }
    }
}
