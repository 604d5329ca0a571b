package org.geometerplus.zlibrary.core.tree;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for FBReader's ZLTree: a tree node whose children keep their order. */
public abstract class ZLTree<T extends ZLTree<T>> {

    private final List<T> mySubtrees = new ArrayList<>();

    protected ZLTree() {
    }

    @SuppressWarnings("unchecked")
    protected ZLTree(T parent) {
        ((ZLTree<T>) parent).mySubtrees.add((T) this);
    }

    public final boolean hasChildren() {
        return !mySubtrees.isEmpty();
    }

    public List<T> subtrees() {
        return mySubtrees;
    }
}
