/*
 * Keeps the folder rows of the folder-view cache: lookups by catalog id or remote path, child
 * listings by parent id (ordered and windowed through CacheOrder and a LIMIT), inserts and upserts
 * keyed on catalogID, and single-column updates. deleteAllByCatalogId follows parentCatalogID down
 * the tree and also clears rows from the file cache table, so both tables share that parent link.
 * initFolderCacheTable seeds the root row; ListDir calls it before resolving a folder.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.DbModel;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.List;

/**
 * The cached cloud folders of the user.
 */
public final class FolderViewFolderCacheTableDb
{
    public static final String TABLE = "FolderViewFolderCache";

    /**
     * Default id of the user's root folder, after the user's nduid.
     */
    private static final String ROOT_SUFFIX = "00019700101000000099";

    private FolderViewFolderCacheTableDb()
    {
    }

    private static FolderViewFolderCacheModel one(Context context, String where, String... args)
    {
        return DbModel.first(UserDBUtils.query(context, TABLE, null, where, args, null, null, null),
            FolderViewFolderCacheModel.class);
    }

    public static FolderViewFolderCacheModel queryByCatalogId(Context context, String catalogID)
    {
        // A null id returns null without querying.
        return catalogID == null ? null : one(context, "catalogID=?", catalogID);
    }

    public static FolderViewFolderCacheModel queryByRemoteFilePath(Context context, String remotePath)
    {
        return remotePath == null ? null : one(context, "remoteFullpath=?", remotePath);
    }

    public static List<FolderViewFolderCacheModel> queryByParentCatalogId(Context context, String parentID)
    {
        // Unordered and unlimited; used for counting and for the recursive delete below.
        return DbModel.read(UserDBUtils.query(context, TABLE, null, "parentCatalogID=?", new String[] {parentID},
            null, null, null), FolderViewFolderCacheModel.class);
    }

    public static List<FolderViewFolderCacheModel> queryAllFolderModel(Context context, String parentID,
        FileNode.Order order)
    {
        return DbModel.read(UserDBUtils.query(context, TABLE, null, "parentCatalogID=?", new String[] {parentID},
            null, null, CacheOrder.of(order, "catalogSort", "createTime")), FolderViewFolderCacheModel.class);
    }

    /**
     * Same window rule as the file table: offset 0 and count 50 give LIMIT "0,50", and a negative
     * offset becomes 0.
     */
    public static List<FolderViewFolderCacheModel> queryByIndex(Context context, String parentID, int offset,
        int count, FileNode.Order order)
    {
        return DbModel.read(UserDBUtils.query(context, TABLE, null, "parentCatalogID=?", new String[] {parentID},
            null, null, CacheOrder.of(order, "catalogSort", "createTime"), Math.max(0, offset) + "," + count),
            FolderViewFolderCacheModel.class);
    }

    public static int totalNumOfCatalog(Context context, String parentID)
    {
        // Counts child folder rows only; files in the same folder live in the other table and are
        // not included.
        return queryByParentCatalogId(context, parentID).size();
    }

    public static long insert(Context context, FolderViewFolderCacheModel model)
    {
        return UserDBUtils.insert(context, TABLE, DbModel.toValues(model));
    }

    /**
     * An existing catalogID is updated in place, so repeated listings do not add duplicate folder
     * rows.
     */
    public static void insertOrUpdate(Context context, FolderViewFolderCacheModel model)
    {
        if (queryByCatalogId(context, model.catalogID) != null)
        {
            UserDBUtils.update(context, TABLE, DbModel.toValues(model), "catalogID=?", new String[] {model.catalogID});
        }
        else
        {
            insert(context, model);
        }
    }

    /**
     * Writes this one column only; a catalogID with no row changes nothing.
     */
    public static void updateLocalUpdateTime(Context context, String catalogID, String localUpdateTime)
    {
        ContentValues values = new ContentValues();
        values.put("localUpdateTime", localUpdateTime);
        UserDBUtils.update(context, TABLE, values, "catalogID=?", new String[] {catalogID});
    }

    public static void updateSyncToken(Context context, String catalogID, String syncToken)
    {
        ContentValues values = new ContentValues();
        values.put("syncToken", syncToken);
        UserDBUtils.update(context, TABLE, values, "catalogID=?", new String[] {catalogID});
    }

    public static void updateRemotePath(Context context, String catalogID, String remotePath)
    {
        ContentValues values = new ContentValues();
        values.put("remoteFullpath", remotePath);
        UserDBUtils.update(context, TABLE, values, "catalogID=?", new String[] {catalogID});
    }

    /**
     * Removes the folder and, below it, every cached folder and file.
     */
    public static void deleteAllByCatalogId(Context context, String catalogID)
    {
        // Children are removed depth-first before their parent, so each level still finds its
        // sub-folders through parentCatalogID while those rows exist.
        for (FolderViewFolderCacheModel child : queryByParentCatalogId(context, catalogID))
        {
            deleteAllByCatalogId(context, child.catalogID);
        }
        // File rows under this folder are removed by parent id from the file table; the folder row
        // itself goes last.
        UserDBUtils.delete(context, FolderViewFileCacheTableDb.TABLE, "parentCatalogID=?", new String[] {catalogID});
        UserDBUtils.delete(context, TABLE, "catalogID=?", new String[] {catalogID});
    }

    /**
     * Unlike deleteAllByCatalogId, this removes only the listed folder rows and leaves their
     * sub-folders and files cached.
     */
    public static void deleteBatch(Context context, List<FolderViewFolderCacheModel> list)
    {
        for (FolderViewFolderCacheModel model : list)
        {
            UserDBUtils.delete(context, TABLE, "catalogID=?", new String[] {model.catalogID});
        }
    }

    /**
     * The flag is bound as text, so 1 is matched as "1".
     */
    public static void deleteBySysFlag(Context context, int sysFlag)
    {
        UserDBUtils.delete(context, TABLE, "sysFlag=?", new String[] {String.valueOf(sysFlag)});
    }

    /**
     * Makes sure the root folder row exists.
     */
    public static void initFolderCacheTable(Context context)
    {
        // The root id is the nduid followed by the configured suffix, or ROOT_SUFFIX when that
        // setting is missing or empty; a missing nduid adds nothing.
        String nduid = McsConfig.get("user_nduid");
        String rootSuffix = McsConfig.get("hiCloud_userroot_id");
        String rootID = (nduid == null ? "" : nduid) + (rootSuffix == null || rootSuffix.isEmpty() ? ROOT_SUFFIX : rootSuffix);
        // With unchanged settings a later call finds this row and writes nothing.
        if (queryByCatalogId(context, rootID) == null)
        {
            FolderViewFolderCacheModel root = new FolderViewFolderCacheModel();
            root.catalogID = rootID;
            root.catalogName = "";
            root.catalogSort = "";
            root.parentCatalogID = "";
            root.remoteFullpath = "/";
            // The root row holds remote path "/" and sysFlag 1, so deleteBySysFlag(1) removes it
            // too until this method runs again.
            root.sysFlag = 1;
            insert(context, root);
        }
    }
}
