/*
 * Feeds BookShelfItemView rows for a list of shelf books. Each row shows the title, the cover, a
 * download state and a selected flag. Download state comes from a stored EbookLocation when one
 * exists; otherwise it is inferred from the download URL. Selection lives in a map keyed by book
 * id and is driven by the select methods. setDeleteCount mirrors that selection into a bottom bar
 * owned by the caller. Outside manager mode with status 0, one extra blank row is appended after
 * the books.
 */
package com.privemex.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.bean.EbookLocation;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.view.BookShelfItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class BookShelfAdapter extends BaseAdapter {
    private Context context;
    private List<PassportEboksheftDTO> books;
    private DbManager db;
    /**
     * In manager mode there is no trailing blank row; when setManager switches the mode off, the
     * selection is cleared.
     */
    public boolean isManager;//是否管理器中状态
    private boolean isCheck;//是否选择
    /**
     * Only status 0 adds the trailing row in non-manager mode; any other value removes it.
     */
    private int status = 0;
    /**
     * Selected books keyed by book id, so adding the same id twice keeps a single entry. The map
     * stays null until addSelect or setSelects supplies one.
     */
    private Map<Integer, PassportEboksheftDTO> selects;

    /**
     * Defaults to -1; a book whose id equals initCheck is drawn as selected.
     */
    private int initCheck = -1;

    public BookShelfAdapter(Context context,
                            List<PassportEboksheftDTO> books, DbManager db,
                            boolean isManager) {
        this.context = context;
        this.books = books;
        this.db = db;
        this.isManager = isManager;
    }

    /**
     * 初始化打开的时候哪个选中
     */
    public void setInitCheck(int initCheck) {
        this.initCheck = initCheck;
    }

    @Override
    public int getCount() {
        // With 5 books, manager mode gives 5 and non-manager mode with status 0 gives 6, the extra
        // row sitting at position 5. Any other status gives 5.
        if (isManager) {
            return books.size();
        }
        if (status == 0) {
            return books.size() + 1;
        }
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        // The trailing row has no book, so position books.size() yields null.
        if (position == books.size()) {
            return null;
        }
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookShelfAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = new BookShelfItemView(context);
            holder = new BookShelfAdapter.ViewHolder();
            holder.itemView = (BookShelfItemView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (BookShelfAdapter.ViewHolder) convertView.getTag();
        }
        // The trailing row is drawn with all its parts hidden and unselected.
        if (position == books.size()) {// 最后一个条目
            holder.itemView.isShow(false, false, false);
            holder.itemView.setDownloadTextVisibility(false);
            holder.itemView.setDownloadBottonVisibility(false, false, false);
            holder.itemView.setSelect(false);
        } else {
            holder.itemView.isShow(true, true, true);
            holder.itemView.setDownloadTextVisibility(true);
            try {
                // A stored EbookLocation, when present, supplies the download status and progress.
                EbookLocation l = books.get(position).getEbookLocation(db);
                if (l != null) {
                    holder.itemView.setDownloadState(l.getDownloadStatus(),
                            l.getDownloadProgress(), isManager);
                } else {
                    // 按下载类型判断，pdf 为在线阅读
                    String url = books.get(position).getDownloadUrl();
                    // Without a stored location, an empty URL or a .pdf URL gets state 6, and any
                    // other URL gets state 0; progress is 0 in every case.
                    if (TextUtils.isEmpty(url)) {
                        holder.itemView.setDownloadState(6, 0, isManager);
                    } else {
                        // The extension is taken from the last '.', so "a.b/c.pdf" yields
                        // ".pdf". A URL without a '.' is compared whole and does not match.
                        String end = url.substring(Math.max(url.lastIndexOf("."), 0));
                        if (end.toLowerCase().equals(".pdf")) {
                            holder.itemView.setDownloadState(6, 0, isManager);
                        } else {
                            holder.itemView.setDownloadState(0, 0, isManager);
                        }
                    }
                }
            } catch (DbException e) {
                // A database failure is only logged; the title, cover and selection below are
                // still set.
                e.printStackTrace();
            }
            // The cover address is a fixed host prefix joined with the book's picUrl.
            holder.itemView.setValue(books.get(position).getBibName(),
                    "http://www.bookhost.example" + books.get(position).getPicUrl());
            // A row shows as selected when all are checked, when it is the book the screen opened
            // with, or when its book id is in selects.
            if (isCheck || initCheck == books.get(position).getId() || selects != null
                    && selects.containsKey(books.get(position).getId())) {
                holder.itemView.setSelect(true);
            } else {
                holder.itemView.setSelect(false);
            }
            // A click listener is attached only when one was set before this bind.
            if (itemListener != null) {
                holder.itemView.setClick(position, itemListener);
            }
        }
        return convertView;
    }

    public List<PassportEboksheftDTO> getBooks() {
        return books;
    }

    /**
     * Does not refresh the list; call notifyDataSetChanged after replacing the books.
     */
    public void setBooks(List<PassportEboksheftDTO> books) {
        this.books = books;
    }

    public void setManager(boolean isManager) {
        this.isManager = isManager;
        // Leaving manager mode drops all selections before the redraw.
        if (!this.isManager && selects != null) {
            selects.clear();
        }
        this.notifyDataSetChanged();
    }

    public boolean isManager() {
        return isManager;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Does not redraw on its own.
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public Map<Integer, PassportEboksheftDTO> getSelects() {
        return selects;
    }

    public void setSelects(Map<Integer, PassportEboksheftDTO> selects) {
        this.selects = selects;
    }

    public boolean isSelect() {
        if (selects != null && !selects.isEmpty()) {
            return true;
        }
        return false;
    }

    public void setSelectAll() {
        // Toggles the selection. When the selection size equals getCount(), every book is removed;
        // otherwise every book is added. With 4 books in manager mode and all 4 selected, one call
        // clears them.
        if (this.selects != null && this.selects.size() == getCount()) {
            setSelectAll(false);
        } else {
            setSelectAll(true);
        }
    }

    public void setSelectAll(boolean selectAll) {
        // Adds or removes every book by id, then redraws once.
        for (PassportEboksheftDTO dto : books) {
            if (selectAll) {
                addSelect(dto);
            } else {
                removeSelect(dto);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Changes one entry without redrawing.
     */
    public void setSelect(boolean selectAdd, PassportEboksheftDTO dto) {
        if (selectAdd) {
            addSelect(dto);
        } else {
            removeSelect(dto);
        }
    }

    public void addSelect(PassportEboksheftDTO dto) {
        if (selects == null) {
            selects = new HashMap<>();
        }
        selects.put(dto.getId(), dto);
    }

    public void removeSelect(PassportEboksheftDTO dto) {
        // Expects selects to exist; addSelect or setSelects creates it.
        selects.remove(dto.getId());
    }

    /**
     * Updates a bar outside the adapter from the selection. With 2 of 5 selected, the count shows
     * "(2)", with the un_select icon and the check_all text. When the size equals getCount(), the
     * icon and text switch to select and check_all_cancel. An empty selection hides the count.
     */
    public void setDeleteCount(LinearLayout bg, TextView count,
                               ImageView selectAll, TextView selectText) {
        if (selects == null || selects.isEmpty()) {
            bg.setSelected(false);
            count.setVisibility(View.INVISIBLE);
            count.setText("");
            selectAll.setImageResource(R.mipmap.un_select);
            selectText.setText(R.string.check_all);
        } else {
            bg.setSelected(true);
            count.setVisibility(View.VISIBLE);
            count.setText("(" + selects.size() + ")");
            if (selects.size() == getCount()) {
                selectAll.setImageResource(R.mipmap.select);
                selectText.setText(R.string.check_all_cancel);
            } else {
                selectAll.setImageResource(R.mipmap.un_select);
                selectText.setText(R.string.check_all);
            }
        }
    }

    public BookShelfAdapter.ItemListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(BookShelfAdapter.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public BookShelfAdapter.ItemListener itemListener = null;

    public interface ItemListener {
        /**
         * Receives the row position and view, passed through BookShelfItemView.setClick.
         */
        void download(int position, View v);
    }

    public class ViewHolder {
        public BookShelfItemView itemView;
    }
}
