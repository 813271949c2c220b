/*
 * Keeps HiCloudSdkUploadTask rows through UserDBUtils. Most lookups and updates identify a task by
 * the pair of parentCatalogID and localPath (BY_PATH) rather than by taskID. Reads map cursors to
 * HiCloudSdkUploadTaskModel with DbModel, taking only the first row where a single one is
 * expected. insertOrUpdate checks for a row with the same pair before choosing between insert and
 * update, so callers that go through it keep one row per pair.
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;

import com.huawei.mcs.base.database.DbModel;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload tasks known to the server, keyed by target folder and local file.
 */
public final class HiCloudSdkUploadTaskDb
{
    public static final String TABLE = "HiCloudSdkUploadTask";

    /**
     * State of a task marked for deletion on the server.
     */
    private static final String STATE_REMOVE = "10000";

    private static final String BY_PATH = "parentCatalogID=? AND localPath=?";

    private HiCloudSdkUploadTaskDb()
    {
    }

    public static HiCloudSdkUploadTaskModel queryByID(Context context, String parentCatalogID, String localPath)
    {
        return DbModel.first(UserDBUtils.query(context, TABLE, null, BY_PATH, new String[] {parentCatalogID, localPath},
            null, null, null), HiCloudSdkUploadTaskModel.class);
    }

    /**
     * Same lookup as queryByID, but it skips rows in STATE_REMOVE, so a task marked for deletion
     * on the server is not returned.
     */
    public static HiCloudSdkUploadTaskModel queryByIDIgnoreRemove(Context context, String parentCatalogID,
        String localPath)
    {
        return DbModel.first(UserDBUtils.query(context, TABLE, null, BY_PATH + " AND state<>?",
            new String[] {parentCatalogID, localPath, STATE_REMOVE}, null, null, null), HiCloudSdkUploadTaskModel.class);
    }

    /**
     * Returns only the first row the query yields. No order is given, so which row comes back when
     * several match is not fixed.
     */
    public static HiCloudSdkUploadTaskModel queryByState(Context context, String state)
    {
        return DbModel.first(UserDBUtils.query(context, TABLE, null, "state=?", new String[] {state}, null, null,
            null), HiCloudSdkUploadTaskModel.class);
    }

    /**
     * Task ids whose clearTime has passed.
     */
    public static List<String> queryOverTimeTask(Context context)
    {
        List<String> ids = new ArrayList<String>();
        // The < comparison gives calendar order only if clearTime and CommonUtil.getStringToday()
        // share a format that sorts in date order.
        for (HiCloudSdkUploadTaskModel m : DbModel.read(UserDBUtils.query(context, TABLE, null, "clearTime<?",
            new String[] {CommonUtil.getStringToday()}, null, null, null), HiCloudSdkUploadTaskModel.class))
        {
            ids.add(m.taskID);
        }
        return ids;
    }

    /**
     * An existing row for the same pair is overwritten through updateByRemotePath with every value
     * that DbModel.toValues takes from the model.
     */
    public static void insertOrUpdate(Context context, HiCloudSdkUploadTaskModel model)
    {
        if (queryByID(context, model.parentCatalogID, model.localPath) != null)
        {
            updateByRemotePath(context, model);
        }
        else
        {
            UserDBUtils.insert(context, TABLE, DbModel.toValues(model));
        }
    }

    public static void updateByRemotePath(Context context, HiCloudSdkUploadTaskModel model)
    {
        UserDBUtils.update(context, TABLE, DbModel.toValues(model), BY_PATH,
            new String[] {model.parentCatalogID, model.localPath});
    }

    /**
     * Only the state column changes, and the int from UserDBUtils.update is passed through
     * unchanged.
     */
    public static int updateStateByRemotePath(Context context, String parentCatalogID, String localPath, int state)
    {
        ContentValues values = new ContentValues();
        values.put("state", state);
        return UserDBUtils.update(context, TABLE, values, BY_PATH, new String[] {parentCatalogID, localPath});
    }

    /**
     * Same as updateStateByRemotePath: one pair and one update.
     */
    public static int updateStateByRemotePaths(Context context, String parentCatalogID, String localPath, int state)
    {
        return updateStateByRemotePath(context, parentCatalogID, localPath, state);
    }

    public static void deleteByRemotePath(Context context, String parentCatalogID, String localPath)
    {
        UserDBUtils.delete(context, TABLE, BY_PATH, new String[] {parentCatalogID, localPath});
    }

    /**
     * Deletes by the server task id, unlike the other deletes, which match the folder and path
     * pair.
     */
    public static void deleteByTaskID(Context context, String taskID)
    {
        UserDBUtils.delete(context, TABLE, "taskID=?", new String[] {taskID});
    }
}
