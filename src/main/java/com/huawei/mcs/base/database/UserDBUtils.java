/*
 * Static helpers that run inserts, updates, deletes, raw SQL and queries against the current
 * account's SQLite database. Each data method first resolves an open helper from DBOpenManager
 * keyed by the account read from McsConfig, stores it in the shared static field, and then obtains
 * a writable or readable database from it. Batch methods wrap their rows in one transaction that
 * commits only when setTransactionSuccessful runs before endTransaction. In the methods that catch
 * SQLiteException, failure to obtain a database is logged and reported as -1, a null cursor or an
 * early return.
 */
package com.huawei.mcs.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDBUtils {
    /**
     * Shared by every method and overwritten on each call with the helper for the account current
     * at that moment; the three transaction helpers below read it without refreshing it, so they
     * act on whichever account's database was resolved last.
     */
    private static UserDBOpenHelper mOpenHelper;

    public static final String DB_NAME_SUFFIX = ".db";

    public static final String DB_NAME_USER = "sdkUser";

    public static final int DB_VERSION = 4;

    private static final String TAG = "UserDBUtils";

    /**
     * The context argument is ignored; the id is the value stored under user_account in McsConfig,
     * and that value selects which per-account database DBOpenManager returns.
     */
    public static String getUserID(Context context) {
        String account = McsConfig.get("user_account");
        return account;
    }

    /**
     * Relies on mOpenHelper having been set by an earlier data call; the caller must pair it with
     * setTransactionSuccessful and endTransaction on the returned database, and without
     * setTransactionSuccessful the endTransaction call rolls back.
     */
    public static SQLiteDatabase beginTransaction() {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    public static void endTransaction(SQLiteDatabase db) {
        db.endTransaction();
    }

    public static void setTransactionSuccessful(SQLiteDatabase db) {
        db.setTransactionSuccessful();
    }

    public static long insert(Context context, String table, ContentValues initialValues) {
        // Re-resolving on every call means a change of account in McsConfig takes effect on the
        // next write.
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        // -1 is both this method's error result and SQLiteDatabase.insert's own failure value; on
        // success it becomes the new row id.
        long insertNum = -1;
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                String err = "insert:" + e.toString();
                Logger.e(TAG, err);
                return insertNum;
            }
            insertNum = db.insert(table, null, initialValues);
        }
        else {
            Logger.e(TAG, "insert(), mOpenHelper is null");
        }
        
        return insertNum;
    }

    /**
     * Returns -1 when the database cannot be obtained or the transaction is rolled back, otherwise
     * 0 once it commits. A single failed row makes SQLiteDatabase.insert return -1 without
     * throwing, so the other rows still commit.
     */
    public static long insertBatch(Context context, String table, ArrayList<ContentValues> initialValuesList) {
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        long insertNum = -1;
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                String err = "insert:" + e.toString();
                Logger.e(TAG, err);
                return insertNum;
            }
            // Guards the transaction block below, which would otherwise dereference a null
            // database.
            if (null == db) {
                return insertNum;
            }
            try {
                db.beginTransaction(); // 手动设置开始事务
                for (ContentValues initialValues : initialValuesList) {
                    db.insert(table, null, initialValues);
                }
                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            } catch (Exception e) {
                Logger.e(TAG, e);
                return insertNum; // rolled back: no row is stored
            }
            finally {
                // Runs on both paths: it commits when setTransactionSuccessful was reached and
                // rolls back otherwise, so a thrown exception discards every row inserted earlier
                // in the loop.
                db.endTransaction();
            }
        }
        else {
            Logger.e(TAG, "insert(), mOpenHelper is null");
            return insertNum;
        }

        return 0;
    }

    public static long updateBatch(Context context, String table, ArrayList<ContentValues> values) {
        // Null or empty input returns -1 before any database is opened, so an empty batch reads
        // the same as a failure.
        if(values == null || values.isEmpty()) {
            return -1;
        }

        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        long insertNum = -1;
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                String err = "delete:" + e.toString();
                Logger.e(TAG, err);
                return insertNum;
            }
            if (null == db) {
                return insertNum;
            }
            try {
                db.beginTransaction(); // 手动设置开始事务
                for (ContentValues initialValues : values) {

                    // Each row decides its own operation: a row carrying a non-empty transID
                    // updates the existing records with that transID, any other row is inserted as
                    // a new record.
                    String transId = initialValues.getAsString("transID");
                    // 有 transID 时更新
                    if (!StringUtil.isNullOrEmpty(transId)) {
                        String where = "transID=?";
                        String[] args = { transId };
                        // An update that matches no row changes nothing and does not fall back to
                        // insert; transID stays in the values, so it is rewritten with its own
                        // value.
                        db.update(table, initialValues, where, args);
                    }
                    // 否则插入
                    else {
                        db.insert(table, null, initialValues);
                    }
                }
                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            } catch (Exception e) {
                Logger.e(TAG, e);
                return insertNum;
            }
            finally {
                db.endTransaction();
            }
        }
        else {
            Logger.e(TAG, "delete(), mOpenHelper is null");
            return insertNum;
        }

        // 0 means the transaction committed; it is not a count of rows touched.
        return 0;
    }

    /**
     * Sets Reserver2 to the text true or false for every listed transfer in HiCloudSdkTransList,
     * matching rows by transID, all inside one transaction.
     */
    public static void updateTask4gAllowUseSql(Context context, List<TransNode> list, boolean state) {
        if (null != list && list.size() > 0) {
            mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
            if (null == mOpenHelper) {
                Logger.e(TAG, "update(), mOpenHelper is null");
            }
            long start = System.currentTimeMillis();
            // Only transID is a placeholder; the boolean is written into the SQL text, so one
            // compiled statement serves the whole list. For state false the text is UPDATE
            // HiCloudSdkTransList SET Reserver2='false' WHERE transID=?.
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ");
            sb.append("HiCloudSdkTransList");
            sb.append(" SET ");
            sb.append("Reserver2");
            sb.append("=");
            sb.append("'");
            sb.append(state);
            sb.append("'");
            sb.append(" WHERE ");
            sb.append("transID=?");

            SQLiteDatabase db = null;
            SQLiteStatement statement = null;
            SQLiteOpenHelper openHelper = mOpenHelper;
            if (openHelper != null) {
                db = mOpenHelper.getWritableDatabase();
            }
            try {
                db.beginTransaction();
                statement = db.compileStatement(sb.toString());
                for (TransNode node : list) {
                    // Rebinding index 1 replaces the previous node's id, so the same compiled
                    // statement is executed once per node.
                    statement.bindString(1, node.id);
                    statement.executeUpdateDelete();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                String error = "update:" + e.toString();
                Logger.e(TAG, error);
            }
            finally {
                if (null != db) {
                    db.endTransaction();
                }
                if (null != statement) {
                    statement.close();
                }
            }
            if (null != db) {
                // Closes the database after the transaction has ended, so later calls reopen it
                // through the helper.
                db.close();
            }
            long end = System.currentTimeMillis() - start;
            // The guard at the top keeps list.size() above zero here; the average is integer
            // division, e.g. 1200 ms over 400 items logs 3 and 10 ms over 400 items logs 0.
            Log.d(TAG, "used time: " + end + ", average item: " + (end/list.size()));
        }
    }

    /**
     * Writes each node's state code and cellular flag in one transaction, matching rows by
     * transID.
     */
    public static void updateUseSql(Context context, ArrayList<TransNode> list) {
        if (null != list && list.size() > 0) {
            mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
            if (null == mOpenHelper) {
                Logger.e(TAG, "update(), mOpenHelper is null");
            }

            long start = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ");
            sb.append("HiCloudSdkTransList");
            sb.append(" SET ");
            sb.append("state").append("=?,");
            sb.append("Reserver2").append("=?");
            sb.append(" WHERE ");
            sb.append("transID=?");

            SQLiteDatabase db = null;
            SQLiteStatement statement = null;
            SQLiteOpenHelper openHelper = mOpenHelper;
            if (openHelper != null) {
                db = mOpenHelper.getWritableDatabase();
            }
            try {
                db.beginTransaction();
                statement = db.compileStatement(sb.toString());
                for (TransNode node : list) {
                    // Binding order follows the placeholders: 1 is state, 2 is Reserver2, 3 is
                    // transID. The state is bound as the decimal text of the integer from
                    // TransBeanUtil and the flag as true or false, the same text
                    // updateTask4gAllowUseSql writes to Reserver2.
                    statement.bindString(1, String.valueOf(TransBeanUtil.convertTransState2Int(node)));
                    statement.bindString(2, String.valueOf(node.isAllowCellular));
                    statement.bindString(3, node.id);
                    statement.executeUpdateDelete();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                String error = "update:" + e.toString();
                Logger.e(TAG, error);
            }
            finally {
                if (null != db) {
                    db.endTransaction();
                }
                if (null != statement) {
                    statement.close();
                }
            }
            if (null != db) {
                db.close();
            }
            long end = System.currentTimeMillis() - start;
            Log.d(TAG, "used time: " + end + ", average item: " + (end/list.size()));
        }
    }

    /**
     * Gives every listed node the same state; because status is an int it goes into the SQL text
     * directly, e.g. status 3 yields SET state=3, and only transID is bound per node.
     */
    public static void updateUseSql(Context context, ArrayList<TransNode> list, int status) {
        if (null != list && list.size() > 0) {
            mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
            if (null == mOpenHelper) {
                Logger.e(TAG, "update(), mOpenHelper is null");
            }
            long start = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ");
            sb.append("HiCloudSdkTransList");
            sb.append(" SET ");
            sb.append("state");
            sb.append("=");
            sb.append(status);
            sb.append(" WHERE ");
            sb.append("transID=?");

            SQLiteDatabase db = null;
            SQLiteStatement statement = null;
            SQLiteOpenHelper openHelper = mOpenHelper;
            if (openHelper != null) {
                db = mOpenHelper.getWritableDatabase();
            }
            try {
                db.beginTransaction();
                statement = db.compileStatement(sb.toString());
                for (TransNode node : list) {
                    statement.bindString(1, node.id);
                    statement.executeUpdateDelete();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                String error = "update:" + e.toString();
                Logger.e(TAG, error);
            }
            finally {
                if (null != db) {
                    db.endTransaction();
                }
                if (null != statement) {
                    statement.close();
                }
            }
            if (null != db) {
                db.close();
            }
            long end = System.currentTimeMillis() - start;
            Log.d(TAG, "used time: " + end + ", average item: " + (end/list.size()));
        }
    }

    /**
     * Returns the number of rows changed by SQLiteDatabase.update, or -1 when no helper or
     * writable database is available; a null whereClause updates every row of the table.
     */
    public static int update(Context context, String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        int updateNum = -1;
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                String err = "update:" + e.toString();
                Logger.e(TAG, err);
                return updateNum;
            }
            updateNum = db.update(table, values, whereClause, whereArgs);
        }
        else {
            Logger.e(TAG, "update(), mOpenHelper is null");
        }

        return updateNum;
    }

    /**
     * Returns the deleted row count, or -1 when the database cannot be obtained; a null
     * whereClause makes SQLiteDatabase.delete remove all rows.
     */
    public static int delete(Context context, String table, String whereClause, String[] whereArgs) {
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        int delNum = -1;
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                String err = "delete:" + e.toString();
                Logger.e(TAG, err);
                return delNum;
            }
            delNum = db.delete(table, whereClause, whereArgs);
        }
        else {
            Logger.e(TAG, "delete(), mOpenHelper is null");
        }

        return delNum;
    }

    /**
     * idKey is passed as the whole where clause, so it must contain exactly one ? placeholder,
     * such as a column followed by =?, which each id fills in turn.
     */
    public static int batchDeleteByIds(Context context, String table, String idKey, String[] ids) {
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        int delNum = 0;
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getWritableDatabase();
            }
            catch (SQLiteException e) {
                String err = "delete:" + e.toString();
                Logger.e(TAG, err);
                return -1;
            }

            if (null == db) {
                return -1;
            }

            try {
                db.beginTransaction();
                for (String id : ids) {
                    db.delete(table, idKey, new String[] { id });
                    // Counts ids processed, not rows removed: three ids of which one matches
                    // nothing still return 3.
                    delNum++;
                }
                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            }
            catch (Exception e) {
                Logger.e(TAG, e);
                // A thrown exception is followed by the rollback in endTransaction, so 0 here
                // means nothing was deleted; -1 is kept for an unavailable database.
                return 0;
            }
            finally {
                db.endTransaction();
            }
        }
        else {
            Logger.e(TAG, "delete(), mOpenHelper is null");
            return -1;
        }
        return delNum;
    }

    /**
     * Errors raised by db.execSQL itself are not caught and reach the caller; only failure to open
     * the database is logged and swallowed.
     */
    public static void execSQL(Context context, String sql) {
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getWritableDatabase();
            }
            catch (SQLiteException e) {
                String err = "execSQL:" + e.toString();
                Logger.e(TAG, err);
                return;
            }
            db.execSQL(sql);
        }
        else {
            Logger.e(TAG, "execSQL(), mOpenHelper is null");
        }
    }

    /**
     * Obtains the writable database, opening it if needed, only to close it; an exception from
     * getWritableDatabase is not caught here.
     */
    public static void closeDB(Context context) {
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        if (mOpenHelper != null) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.close();
        }
        else {
            Logger.e(TAG, "closeDB(), mOpenHelper is null");
        }
    }

    /**
     * Runs a raw SQL string whose ? marks are filled from selectionArgs; the caller owns and must
     * close the returned cursor, which is null when the database cannot be obtained.
     */
    public static Cursor query(Context context, String sql, String[] selectionArgs) {
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        Cursor result = null;
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                String err = "query:" + e.toString();
                Logger.e(TAG, err);
                return result;
            }
            result = db.rawQuery(sql, selectionArgs);
        }
        else {
            Logger.e(TAG, "query(), mOpenHelper is null");
        }

        return result;
    }

    /**
     * Unlike the other two query overloads, this one opens the database with getReadableDatabase.
     */
    public static Cursor query(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        Cursor result = null;
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                String err = "query:" + e.toString();
                Logger.e(TAG, err);
                return result;
            }
            result = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        else {
            Logger.e(TAG, "query(), mOpenHelper is null");
        }

        return result;
    }

    /**
     * limit is SQLite LIMIT text, for example 10, or 20,10 to skip 20 rows and return 10; a null
     * limit returns every matching row.
     */
    public static Cursor query(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        mOpenHelper = DBOpenManager.getUserDb(context, getUserID(context));
        Cursor result = null;
        if (mOpenHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = mOpenHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                String err = "query:" + e.toString();
                Logger.e(TAG, err);
                return result;
            }
            result = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        else {
            Logger.e(TAG, "query(), mOpenHelper is null");
        }
        return result;
    }
}
