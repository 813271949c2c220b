/*
 * Reads and writes cached file rows through UserDBUtils, with DbModel turning cursors into models
 * and models into column values. Lookups by content id or remote path take the first matching row;
 * listings filter on parentCatalogID and sort through CacheOrder, and queryByIndex adds a LIMIT
 * window. insertOrUpdate keys rows on contentID, and the delete methods remove by content id, by a
 * list of models, or the whole table.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.Context;

import com.huawei.mcs.base.database.DbModel;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.List;

/**
 * The cached cloud files of the user.
 */
public final class FolderViewFileCacheTableDb
{
    public static final String TABLE = "FolderViewFileCache";

    private FolderViewFileCacheTableDb()
    {
    }

    /**
     * Shared single-row lookup behind the id and path queries; DbModel.first maps the first row of
     * the cursor to a model.
     */
    private static FolderViewFileCacheModel one(Context context, String where, String... args)
    {
        return DbModel.first(UserDBUtils.query(context, TABLE, null, where, args, null, null, null),
            FolderViewFileCacheModel.class);
    }

    /**
     * A null id returns null without querying, instead of binding null as a selection argument.
     */
    public static FolderViewFileCacheModel queryByContentId(Context context, String contentID)
    {
        return contentID == null ? null : one(context, "contentID=?", contentID);
    }

    public static FolderViewFileCacheModel queryByRemotePath(Context context, String remotePath)
    {
        return remotePath == null ? null : one(context, "remoteFullpath=?", remotePath);
    }

    public static List<FolderViewFileCacheModel> queryAllFileModel(Context context, String parentID,
        FileNode.Order order)
    {
        return DbModel.read(UserDBUtils.query(context, TABLE, null, "parentCatalogID=?", new String[] {parentID},
            null, null, CacheOrder.of(order, "contentSort", "uploadTime")), FolderViewFileCacheModel.class);
    }

    /**
     * The limit text is "offset,count": offset 20 and count 10 give "20,10", rows 21 to 30 in the
     * chosen order; a negative offset is raised to 0, so -5 and 10 read the first ten rows.
     */
    public static List<FolderViewFileCacheModel> queryByIndex(Context context, String parentID, int offset, int count,
        FileNode.Order order)
    {
        return DbModel.read(UserDBUtils.query(context, TABLE, null, "parentCatalogID=?", new String[] {parentID},
            null, null, CacheOrder.of(order, "contentSort", "uploadTime"), Math.max(0, offset) + "," + count),
            FolderViewFileCacheModel.class);
    }

    /**
     * Counts by loading every file row of the folder and taking the list size, so the cost grows
     * with the folder.
     */
    public static int totalNumOfCatalog(Context context, String parentID)
    {
        return queryAllFileModel(context, parentID, null).size();
    }

    public static long insert(Context context, FolderViewFileCacheModel model)
    {
        return UserDBUtils.insert(context, TABLE, DbModel.toValues(model));
    }

    /**
     * Looking up the id first makes a repeated contentID update its row instead of adding a second
     * one.
     */
    public static void insertOrUpdate(Context context, FolderViewFileCacheModel model)
    {
        if (queryByContentId(context, model.contentID) != null)
        {
            UserDBUtils.update(context, TABLE, DbModel.toValues(model), "contentID=?", new String[] {model.contentID});
        }
        else
        {
            insert(context, model);
        }
    }

    public static void deleteSingle(Context context, String contentID)
    {
        UserDBUtils.delete(context, TABLE, "contentID=?", new String[] {contentID});
    }

    /**
     * Issues one delete per model, keyed on its contentID.
     */
    public static void deleteBatch(Context context, List<FolderViewFileCacheModel> list)
    {
        for (FolderViewFileCacheModel model : list)
        {
            deleteSingle(context, model.contentID);
        }
    }

    public static void deleteAll(Context context)
    {
        UserDBUtils.delete(context, TABLE, null, null);
    }
}
