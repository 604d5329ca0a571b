/*
 * Records and removes search terms for the signed-in user, whose passportGid is read from SPUtils
 * on each call. add inserts a new row every time. delete removes one entry, either by its row id
 * or by user plus text. deleteAll and findAll touch only the current user's rows.
 */
package com.privemex.datebase;

import android.content.Context;

import com.privemex.main.recommend.bean.SearchHistory;
import com.privemex.utils.SPUtils;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SearchHistoryManager extends SuperDbManager {
    private Context context;

    public SearchHistoryManager(Context context) {
        super(context);
        this.context = context;
    }

    public void add(SearchHistory search) {
        try {
            // save always inserts, so adding the same text twice leaves two rows.
            db.save(search);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete(SearchHistory search) {
        try {
            // With _id 0 the object carries no row id, so rows are matched by user and search text
            // instead. This removes every copy of that term for the user.
            if (search.get_id() == 0) {
                String userGid = (String) SPUtils.get("passportGid","");
                db.delete(SearchHistory.class, WhereBuilder.b("passportGid", "=", userGid).and("searchContent", "=", search.getSearchContent()));
            } else {
                db.delete(search);//删除指定对象
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            String userGid = (String) SPUtils.get("passportGid","");
            db.delete(SearchHistory.class, WhereBuilder.b("passportGid", "=", userGid));//删除所有
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<SearchHistory> findAll() {
        List<SearchHistory> list = null;
        try {
            String userGid = (String) SPUtils.get("passportGid","");

            list = db.selector(SearchHistory.class).where("passportGid","=",userGid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
}
