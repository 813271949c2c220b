/*
 * Static helpers over the HiCloudSdkTransListCust table. Every helper matches rows on the transID
 * column and runs through UserDBUtils with the caller's context.
 */
package com.huawei.mcs.custom.trans.base.db;

import android.content.ContentValues;
import android.content.Context;

import com.huawei.mcs.base.database.DbModel;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListCustModel;

/**
 * What the app keeps beside a transfer: its batch, its event id (reserver2) and the cloud id of an
 * uploaded file.
 */
public final class HiCloudSdkTransListCustDb
{
    public static final String TABLE = "HiCloudSdkTransListCust";

    private HiCloudSdkTransListCustDb()
    {
    }

    public static HiCloudSdkTransListCustModel queryByTransID(Context context, String transID)
    {
        return DbModel.first(UserDBUtils.query(context, TABLE, null, "transID=?", new String[] {transID}, null, null,
            null), HiCloudSdkTransListCustModel.class);
    }

    public static void insertOrUpdate(Context context, HiCloudSdkTransListCustModel model)
    {
        // Deleting first makes this a replace: rows already held for the transID are removed
        // before the new row is inserted, so this path leaves one row per transID.
        deleteByTransID(context, model.transID);
        UserDBUtils.insert(context, TABLE, DbModel.toValues(model));
    }

    public static void updateContentID(Context context, String transID, String contentID)
    {
        // Only the contentID column is set; the other columns of the matching rows keep their
        // values.
        ContentValues values = new ContentValues();
        values.put("contentID", contentID);
        UserDBUtils.update(context, TABLE, values, "transID=?", new String[] {transID});
    }

    public static void deleteByTransID(Context context, String transID)
    {
        UserDBUtils.delete(context, TABLE, "transID=?", new String[] {transID});
    }
}
