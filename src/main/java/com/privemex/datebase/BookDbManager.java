/*
 * Keeps a user's e-book shelf (PassportEboksheftDTO rows) and the matching EbookLocation download
 * records in the shared xUtils database. Shelf rows link to download records by p.id = e.ebookGid.
 * Download state is the integer downloadStatus column: per the status comments, 4 is downloaded
 * and 1 or 2 are in progress. findAll, findAllByOrg and the no-argument download queries filter by
 * the signed-in user's passportGid, which is read from SPUtils on each call. Raw SQL reads pass
 * their cursor to query, which builds the DTOs. DbExceptions are printed and swallowed, so callers
 * get null or -1 instead of an error.
 */
package com.privemex.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privemex.bean.EbookLocation;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.utils.SPUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class BookDbManager extends SuperDbManager {
    private Context context;

    public BookDbManager(Context context) {
        super(context);
        this.context = context;
    }

    public void save(Object book) {
        try {
            // saveBindingId inserts the row and writes the generated id back into the passed
            // object, so the caller's instance then carries its row id.
            db.saveBindingId(book);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(List<PassportEboksheftDTO> books) {
        try {
            db.saveOrUpdate(books);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加图书
     */
    public int savePassportEboksheftDTO(PassportEboksheftDTO passportEboksheftDTO) {
        // After the upsert, the row is read back by passportGid plus bibGid and its id is
        // returned, so that pair is expected to pick out one shelf row. A result of -1 means a
        // DbException was thrown.
        int id = -1;
        try {
            db.saveOrUpdate(passportEboksheftDTO);
            PassportEboksheftDTO dto = db.selector(PassportEboksheftDTO.class)
                    .where("passportGid", "=", passportEboksheftDTO.getPassportGid()).and("bibGid", "==", passportEboksheftDTO.getBibGid()).findFirst();
            id = dto.getId();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Matches on the same passportGid/bibGid pair as savePassportEboksheftDTO and ignores the
     * argument's id. Returns null when nothing matches or the query throws.
     */
    public PassportEboksheftDTO getPassportEboksheftDTO(PassportEboksheftDTO passportEboksheftDTO) {
        PassportEboksheftDTO dto = null;
        try {
            dto = db.selector(PassportEboksheftDTO.class)
                    .where("passportGid", "=", passportEboksheftDTO.getPassportGid()).and("bibGid", "==", passportEboksheftDTO.getBibGid()).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Looks up by the gid column alone, without any user filter.
     */
    public PassportEboksheftDTO getbooksheftDTO(String gid) {
        PassportEboksheftDTO dto = null;
        try {
            dto = db.selector(PassportEboksheftDTO.class)
                    .where("gid", "=", gid).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * True when this user and book have a shelf row whose joined EbookLocation has downloadStatus
     * "4". A null result from a failed query counts as false.
     */
    public boolean getIsDown(PassportEboksheftDTO dto) {
        List<PassportEboksheftDTO> books = findByDownloaded(dto.getPassportGid(), dto.getBibGid(), "4");
        if (books != null && books.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies a shelf sync in one SQLite transaction: upsert books first, then delete removeLists
     * and their location records.
     */
    public void saveOrUpdateOrDelete(List<PassportEboksheftDTO> books, List<PassportEboksheftDTO> removeLists, List<EbookLocation> removeEbookLocations) {
        try {
            db.getDatabase().beginTransaction();
            if (books != null && books.size() > 0) {
                db.saveOrUpdate(books);
            }
            if (removeLists != null && removeLists.size() > 0) {
                db.delete(removeLists);
                // The location deletes are nested, so they run only when shelf rows are also being
                // removed.
                if (removeEbookLocations != null && removeEbookLocations.size() > 0) {
                    db.delete(removeEbookLocations);
                }
            }
            // Skipped when a DbException is thrown, so endTransaction in finally rolls back the
            // upserts and deletes together.
            db.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }

    /**
     * //0 未下载，1下载中 2连接中 3等待中  4已下载
     */
    public EbookLocation findById(int id) {
        // ebookGid holds the shelf row id, the same key the join queries use, so id here is a
        // PassportEboksheftDTO id. Returns null when no record exists or on error.
        EbookLocation ebookLocation = null;
        try {
            String userGid = (String) SPUtils.get("passportGid","");
            ebookLocation = db.selector(EbookLocation.class).where("ebookGid", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ebookLocation;
    }

    public List<EbookLocation> findByIds(int []id) {
        List<EbookLocation> ebookLocation = null;
        try {
            List<Integer> ids=new ArrayList<>();
            for(int i:id){
                ids.add(i);
            }
            // Fetches every EbookLocation whose ebookGid is in the given array with one IN query;
            // returns null on error.
            ebookLocation = db.selector(EbookLocation.class).where("ebookGid", "IN", id).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ebookLocation;
    }

    /**
     * Maps a tab position to a query: 0 gives all of the user's books, 1 downloaded (status 4), 2
     * downloading (status 1 or 2). Any other value falls back to all books.
     */
    public List<PassportEboksheftDTO> findByConditions(int position) {
        List<PassportEboksheftDTO> books = null;
        switch (position) {
            case 0:
                books = findAll();
                break;
            case 1:
                books = findByDownloaded();
                break;
            case 2:
                books = findByDownloading();
                break;
            default:
                books = findAll();
                break;
        }
        return books;
    }

    /**
     * //0 未下载，1下载中  2连接中 3等待中  4已下载
     * 所有已下载的图书
     */
    public List<PassportEboksheftDTO> findByDownloaded(String passpostGid, String bibGids, String dowloadStatus) {
        // Returns the shelf rows for one user and book whose joined status equals dowloadStatus,
        // which is passed as a string such as "4" by getIsDown.
        List<PassportEboksheftDTO> passportEboksheftDTOs = null;
        Cursor cursor = null;
        try {
            // Because the WHERE tests e.downloadStatus, shelf rows without an EbookLocation are
            // dropped, so this LEFT JOIN behaves like an inner join.
            SqlInfo sqlInfo = new SqlInfo("SELECT p.* From PassportEboksheftDTO p LEFT OUTER JOIN EbookLocation e ON p.id =e.ebookGid  WHERE e.downloadStatus = ?"
                    + " and passportGid= ?" + " and bibGid=?");
            // The bind values fill the ? marks in the order they are added, so these three calls
            // must follow the order of the placeholders in the SQL.
            sqlInfo.addBindArg(new KeyValue("downloadStatus", dowloadStatus));
            sqlInfo.addBindArg(new KeyValue("passportGid", passpostGid));
            sqlInfo.addBindArg(new KeyValue("bibGid", bibGids));
            cursor = db.execQuery(sqlInfo);
            passportEboksheftDTOs = query(cursor);
        } catch (DbException e) {
            e.printStackTrace();
            // On success, query has already closed the cursor. These branches close it only when
            // an exception leaves it open.
            if (cursor != null) {
                cursor.close();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return passportEboksheftDTOs;
    }

    /**
     * Returns the signed-in user's downloaded books (status 4), with the user gid read from
     * SPUtils when called.
     */
    public List<PassportEboksheftDTO> findByDownloaded() {
        List<PassportEboksheftDTO> passportEboksheftDTOs = null;
        String userGid = (String) SPUtils.get("passportGid","");
        Cursor cursor = null;
        try {
            SqlInfo sqlInfo = new SqlInfo("SELECT p.* From PassportEboksheftDTO p LEFT OUTER JOIN EbookLocation e ON p.id =e.ebookGid  WHERE e.downloadStatus = 4 AND P.passportGid = ?");
            sqlInfo.addBindArg(new KeyValue("passportGid", userGid));
            cursor = db.execQuery(sqlInfo);
            passportEboksheftDTOs = query(cursor);
        } catch (DbException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return passportEboksheftDTOs;
    }

    public List<PassportEboksheftDTO> findByDownloading() {
        List<PassportEboksheftDTO> passportEboksheftDTOs = null;
        Cursor cursor = null;
        String userGid = (String) SPUtils.get("passportGid","");
        try {
            // Status 1 or 2 means downloading or connecting per the status comment. Waiting (3) is
            // not included.
            SqlInfo sqlInfo = new SqlInfo("SELECT p.* From PassportEboksheftDTO p LEFT OUTER JOIN EbookLocation e ON p.id =e.ebookGid  WHERE e.downloadStatus IN ( 1, 2 ) AND P.passportGid = ?");
            sqlInfo.addBindArg(new KeyValue("passportGid", userGid));
            cursor = db.execQuery(sqlInfo);
            passportEboksheftDTOs = query(cursor);
        } catch (DbException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return passportEboksheftDTOs;
    }

    /**
     * Builds a new DTO from each row by column name, then closes the cursor before returning, so
     * callers must not reuse it. Only the listed columns are copied; other fields keep their
     * defaults.
     */
    public List<PassportEboksheftDTO> query(Cursor cursor) throws ParseException {
        List<PassportEboksheftDTO> passportEboksheftDTOs = new ArrayList<>();
        while (cursor.moveToNext()) {
            PassportEboksheftDTO passportEboksheftDTO = new PassportEboksheftDTO();
            passportEboksheftDTO.setId(cursor.getInt(cursor.getColumnIndex("id")));
            passportEboksheftDTO.setGid(cursor.getString(cursor.getColumnIndex("gid")));
            passportEboksheftDTO.setPassportGid(cursor.getString(cursor.getColumnIndex("passportGid")));
            passportEboksheftDTO.setBibGid(cursor.getString(cursor.getColumnIndex("bibGid")));
            passportEboksheftDTO.setReadRate(cursor.getFloat(cursor.getColumnIndex("readRate")));
            passportEboksheftDTO.setBookSorce(cursor.getString(cursor.getColumnIndex("bookSorce")));
            passportEboksheftDTO.setBibName(cursor.getString(cursor.getColumnIndex("bibName")));
            passportEboksheftDTO.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
            passportEboksheftDTO.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
            passportEboksheftDTO.setEbookUrl(cursor.getString(cursor.getColumnIndex("ebookUrl")));
            passportEboksheftDTO.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
            // createDate is read as epoch milliseconds into a Date; for example, 0 gives the epoch
            // itself.
            long time = cursor.getLong(cursor.getColumnIndex("createDate"));
            Date createDate = new Date(time);
            passportEboksheftDTO.setCreateDate(createDate);
            passportEboksheftDTOs.add(passportEboksheftDTO);
        }
        cursor.close();
        return passportEboksheftDTOs;


    }


    /**
     * Returns all of the signed-in user's shelf rows through the selector, with no download
     * filter.
     */
    public List<PassportEboksheftDTO> findAll() {
        List<PassportEboksheftDTO> books = null;
        Cursor cursor = null;
        try {
            String userGid = (String) SPUtils.get("passportGid","");
            books = db.selector(PassportEboksheftDTO.class).where("passportGid", "=", userGid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return books;
    }

    public List<PassportEboksheftDTO> findAllByOrg() {
        List<PassportEboksheftDTO> books = null;
        try {
            String userGid = (String) SPUtils.get("passportGid","");
            // Keeps only rows whose bookSorce equals the string "0" for the current user.
            books = db.selector(PassportEboksheftDTO.class).where("passportGid", "=", userGid).and("bookSorce","=","0").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return books;
    }


    /**
     * Deletes by each object's id, shelf rows first, outside any transaction. If the first delete
     * fails, both lists stay in place; if the second fails, the shelf rows are already gone.
     */
    public void deleteBooks(List<PassportEboksheftDTO> deletePs, List<EbookLocation> deleteEs) {
        try {
            db.delete(deletePs);
            db.delete(deleteEs);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every id inside one transaction. The EbookLocation rows whose ebookGid is that id go
     * too when that table is found.
     */
    public void deleteBooks(int[] id) {
        try {
            db.getDatabase().beginTransaction();
            // The table check is done once before the loop, so the same branch applies to every
            // id.
            if (tabbleIsExist("EbookLocation")) {
                for (int gid : id) {
                    db.deleteById(PassportEboksheftDTO.class, gid);
                    db.delete(EbookLocation.class, WhereBuilder.b("ebookGid", "=", gid));
                }
            } else {
                for (int gid : id) {
                    db.deleteById(PassportEboksheftDTO.class, gid);
                }
            }
            // Reached only if every delete succeeded; otherwise endTransaction rolls back the
            // deletes for all ids.
            db.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }


    /**
     * Updates the EbookLocation row whose ebookGid equals id, calling SQLiteDatabase.update
     * directly. An empty loaction or a progress of -1 leaves that column unchanged, but status is
     * always written. For example, updateDownload(7, null, -1, 4) only sets downloadStatus to 4
     * where ebookGid is 7. No row is inserted when none matches.
     */
    public void updateDownload(int id, String loaction, int progress, int status) {
        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(loaction)) {
            cv.put("ebookLocation", loaction);
        }
        if (progress != -1) {
            cv.put("downloadProgress", progress);
        }
        cv.put("downloadStatus", status);
        String where = "ebookGid" + "=?";
        String[] whereValue = { String.valueOf(id) };
        db.getDatabase().update("EbookLocation", cv, where, whereValue);
    }


    /**
     * Counts sqlite_master entries of type table with the trimmed name. A null name or any
     * exception gives false.
     */
    public boolean tabbleIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        SQLiteDatabase db = this.db.getDatabase();
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tableName.trim() + "' ";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Resets every EbookLocation row to status 0 (not downloaded) and progress 0, since the null
     * where clause matches all rows. Does nothing when the table is absent.
     */
    public void deleteAllDonwload() {
        if (tabbleIsExist("EbookLocation")) {
            ContentValues cv = new ContentValues();
            cv.put("downloadStatus", 0);
            cv.put("downloadProgress",0);
            db.getDatabase().update("EbookLocation", cv, null, null);
        }
    }
}
