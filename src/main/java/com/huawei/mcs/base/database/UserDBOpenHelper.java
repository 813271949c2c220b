/*
 * Opens one user's SQLite file and, when that file is first created, builds the six SDK tables
 * from their model classes through DbModel.createSql.
 */
package com.huawei.mcs.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.base.db.model.HiCloudSdkFolderPresetModel;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListCustModel;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;

/**
 * The database of one user: transfer list, upload tasks, folder/file cache and preset folders.
 */
public class UserDBOpenHelper extends SQLiteOpenHelper
{
    /**
     * Schema version given to SQLiteOpenHelper; a file created with a lower number is passed to
     * onUpgrade when opened.
     */
    private static final int VERSION = 1;

    public UserDBOpenHelper(Context context, String name)
    {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs once, inside SQLiteOpenHelper's creation transaction; each table gets an _id key
        // plus one column per public field of its model, and IF NOT EXISTS leaves a table already
        // present untouched.
        db.execSQL(DbModel.createSql("HiCloudSdkTransList", HiCloudSdkTransListModel.class));
        db.execSQL(DbModel.createSql("HiCloudSdkTransListCust", HiCloudSdkTransListCustModel.class));
        db.execSQL(DbModel.createSql("HiCloudSdkUploadTask", HiCloudSdkUploadTaskModel.class));
        db.execSQL(DbModel.createSql("FolderViewFolderCache", FolderViewFolderCacheModel.class));
        db.execSQL(DbModel.createSql("FolderViewFileCache", FolderViewFileCacheModel.class));
        db.execSQL(DbModel.createSql("HiCloudSdkFolderPreset", HiCloudSdkFolderPresetModel.class));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
