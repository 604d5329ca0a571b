package com.privemex.main.adapter;

/**
 * Called when an item is moved from one position to another.
 */
public interface OnItemMovedListener {

    /**
     * Source position comes first and target position second.
     */
    void onItemMoved(int fromPosition, int toPosition);
}
