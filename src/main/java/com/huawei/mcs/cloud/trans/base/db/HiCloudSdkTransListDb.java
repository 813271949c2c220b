/*
 * Reads and writes the HiCloudSdkTransList table through UserDBUtils, converting rows to TransNode
 * with TransBeanUtil. Queries return nodes ordered by orderNum. Updates and deletes either key
 * rows by transID or select them by transType and state. The row filters compare transType against
 * the downloadURL ordinal, so the split between URL tasks and file tasks depends on the
 * TransNode.Type enum keeping the order the rows were stored with.
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;

import com.huawei.mcs.base.database.DbModel;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored transfer list, so queued transfers survive a restart. URL downloads (type downloadURL)
 * form the URL task list, every other type the file task list. States are TransBeanUtil's codes.
 */
public final class HiCloudSdkTransListDb
{
    public static final String TABLE = "HiCloudSdkTransList";

    /**
     * Kept as text because it is bound as a selection argument. Reordering TransNode.Type would
     * change which stored rows count as URL tasks.
     */
    private static final String URL_TYPE = String.valueOf(TransNode.Type.downloadURL.ordinal());

    private HiCloudSdkTransListDb()
    {
    }

    /**
     * Each caller's where clause has exactly one ?, and URL_TYPE fills it.
     */
    private static TransNode[] query(Context context, String where)
    {
        List<HiCloudSdkTransListModel> models = DbModel.read(UserDBUtils.query(context, TABLE, null, where,
            new String[] {URL_TYPE}, null, null, "orderNum ASC"), HiCloudSdkTransListModel.class);
        TransNode[] nodes = new TransNode[models.size()];
        for (int i = 0; i < nodes.length; i++)
        {
            nodes[i] = TransBeanUtil.convertModel2TransNode(models.get(i));
        }
        return nodes;
    }

    public static TransNode[] queryFileTask(Context context)
    {
        return query(context, "transType<>?");
    }

    public static TransNode[] queryUrlTask(Context context)
    {
        return query(context, "transType=?");
    }

    /**
     * A transID that is already stored is replaced, because its row is deleted before the batch
     * insert runs.
     */
    public static void bulkInsertOrUpdate(Context context, ArrayList<HiCloudSdkTransListModel> models)
    {
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (HiCloudSdkTransListModel model : models)
        {
            UserDBUtils.delete(context, TABLE, "transID=?", new String[] {model.transID});
            values.add(DbModel.toValues(model));
        }
        UserDBUtils.insertBatch(context, TABLE, values);
    }

    public static void updateTransTaskState(Context context, String transID, int state)
    {
        ContentValues values = new ContentValues();
        values.put("state", state);
        UserDBUtils.update(context, TABLE, values, "transID=?", new String[] {transID});
    }

    /**
     * progress is {completed bytes, total bytes}.
     */
    public static void updateTransTaskProgress(Context context, String transID, long[] progress)
    {
        ContentValues values = new ContentValues();
        values.put("completeSize", progress[0]);
        // The total size is written only when a second, positive element is given. For example,
        // {500} or {500, 0} changes only completeSize to 500 and leaves the stored size as it was.
        // An empty array fails at progress[0].
        if (progress.length > 1 && progress[1] > 0)
        {
            values.put("size", progress[1]);
        }
        UserDBUtils.update(context, TABLE, values, "transID=?", new String[] {transID});
    }

    public static void updateTaskAllow4GStateUseSql(Context context, List<TransNode> nodes, boolean allow)
    {
        UserDBUtils.updateTask4gAllowUseSql(context, nodes, allow);
    }

    /**
     * Waiting, running and pending file tasks become paused (state 1).
     */
    public static void stopAllFileTask(Context context)
    {
        ContentValues values = new ContentValues();
        values.put("state", 1);
        // URL tasks are excluded, and states 3, 4 and 6 (succeeded, failed, canceled) stay as they
        // are.
        UserDBUtils.update(context, TABLE, values, "transType<>? AND state IN (0,2,5)", new String[] {URL_TYPE});
    }

    /**
     * This overload pauses only rows of the given type, so passing downloadURL reaches URL tasks
     * too.
     */
    public static void stopAllFileTask(Context context, TransNode.Type type)
    {
        ContentValues values = new ContentValues();
        values.put("state", 1);
        UserDBUtils.update(context, TABLE, values, "transType=? AND state IN (0,2,5)",
            new String[] {String.valueOf(type.ordinal())});
    }

    /**
     * Paused, failed and pending file tasks wait again (state 0).
     */
    public static void startAllFileTask(Context context)
    {
        ContentValues values = new ContentValues();
        values.put("state", 0);
        // Running (2), succeeded (3) and canceled (6) tasks are left alone.
        UserDBUtils.update(context, TABLE, values, "transType<>? AND state IN (1,4,5)", new String[] {URL_TYPE});
    }

    /**
     * Removes the file tasks of one transfer type (a TransNode.Type ordinal), or all of them for -1.
     */
    public static void deleteFileTasks(Context context, int type)
    {
        // Any negative value, not only -1, removes every non-URL row. A non-negative value matches
        // transType exactly, so passing the downloadURL ordinal deletes URL tasks.
        if (type < 0)
        {
            UserDBUtils.delete(context, TABLE, "transType<>?", new String[] {URL_TYPE});
        }
        else
        {
            UserDBUtils.delete(context, TABLE, "transType=?", new String[] {String.valueOf(type)});
        }
    }

    public static void deleteByTransID(Context context, String transID)
    {
        UserDBUtils.delete(context, TABLE, "transID=?", new String[] {transID});
    }

    public static void deleteTransTaskByIDs(Context context, String[] transIDs)
    {
        UserDBUtils.batchDeleteByIds(context, TABLE, "transID=?", transIDs);
    }
}
