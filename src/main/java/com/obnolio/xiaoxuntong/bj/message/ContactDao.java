/*
 * Reads and writes the current user's rows in the contact, class and new-contact-notice tables
 * through the shared database that the constructor takes from AppDatabaseHelper. getInstance
 * lazily builds one shared instance and, on every call, copies the session's user id into a static
 * field. The three notice methods filter by that copied id, while hasContact and getClasses read
 * the session again on each call. Callers should therefore reach the notice methods through
 * getInstance after the session user is set.
 */
package com.obnolio.xiaoxuntong.bj.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.contact.ClassEntry;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.Vector;

public class ContactDao {
    private static ContactDao instance;
    private SQLiteDatabase db = null;

    /**
     * Refreshed by every getInstance call, so it holds the user of the latest call, not
     * necessarily the user at construction.
     */
    private static long currentUserId;

    public static ContactDao getInstance() {
        if (instance == null) {
            instance = new ContactDao();
        }
        currentUserId = UserFileCache.getInstance().getUserSession().getUserId();//保存用户ID
        return instance;
    }

    public ContactDao() {
        db = AppDatabaseHelper.getDatabase();
    }

    public void clearNewContactNotices() {
        db.execSQL("delete from new_contact_notice_table where userId=?", new String[]{"" + currentUserId});
    }

    public boolean hasContact(long userId) {
        long currUserId = UserFileCache.getInstance().getUserSession().getUserId();
        // Any row for this contact id under the current user counts as a match; the selected
        // columns are never read.
        Cursor c = db.rawQuery("select * from contact_table where contact_id = ? and userId=? ", new String[]{String.valueOf(userId), String.valueOf(currUserId)});
        try {
            if (c.getCount() > 0) {
                return true;
            } else
                return false;
        } catch (Exception e) {
            // A failure while reading the count yields false, the same answer as no match.
            return false;
        } finally {
            if (c != null)
                c.close();
        }
    }

    public Vector<ClassEntry> getClasses() {
        Vector<ClassEntry> classes = new Vector<ClassEntry>();
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        String sql = "select * from class_table where userId=? ";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{"" + userId});
            c.moveToFirst();// 将游标移到首位
            // On an empty result isAfterLast is already true, so the loop is skipped and an empty
            // vector comes back; an exception mid-loop returns the classes read so far.
            while (!c.isAfterLast()) {
                int classId = c.getInt(c.getColumnIndex("class_id"));
                String className = c.getString(c.getColumnIndex("class_name"));
                String classNamePinyin = c.getString(c.getColumnIndex("class_pinyin_name"));
                ClassEntry entry = new ClassEntry(classId, className, classNamePinyin);
                classes.add(entry);
                c.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
        }
        return classes;
    }

    public void addNewContactNotice(long newContactAccount) {
        Cursor c = db.rawQuery("select * from new_contact_notice_table where userId=? and new_contact_id = ?",
                new String[]{"" + currentUserId, "" + newContactAccount});
        // Inserting only when the pair is absent keeps at most one notice row per user and new
        // contact, so repeated calls are harmless.
        if (c.getCount() == 0) {
            Object args[] = {currentUserId, newContactAccount};
            db.execSQL("insert into new_contact_notice_table(userId, new_contact_id) values(?,?)", args);
        }
        c.close();
    }

    /**
     * The count is the number of matching rows, found by fetching them all.
     */
    public int getNewContactNoticeCount() {
        Cursor c = db.rawQuery("select * from new_contact_notice_table where userId=?", new String[]{"" + currentUserId});
        int count = c.getCount();
        c.close();
        LogUtils2.logMessage("count:" + count);
        return count;
    }
}
