/*
 * Contract for a list adapter that picks a layout and view type for each position and item.
 */
package org.geometerplus.android.fbreader.toc;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T item);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
