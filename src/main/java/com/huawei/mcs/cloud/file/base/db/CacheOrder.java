/*
 * Turns a listing order into the SQL ORDER BY text for the folder-view cache queries; callers pass
 * their own name and creation column names, so one mapping serves both file and folder tables.
 */
package com.huawei.mcs.cloud.file.base.db;

import com.huawei.mcs.cloud.file.node.FileNode;

/**
 * ORDER BY of a folder-view listing.
 */
final class CacheOrder
{
    private CacheOrder()
    {
    }

    static String of(FileNode.Order order, String nameColumn, String createColumn)
    {
        // No order sorts by name ascending, the same result as the default branch.
        if (order == null)
        {
            return nameColumn + " ASC";
        }
        switch (order)
        {
            case name_revers:
                return nameColumn + " DESC";
            // Photo-time orders use the creation column, since no separate photo column is passed
            // in.
            case createdate:
            case phototime:
                return createColumn + " ASC";
            case createdate_revers:
            case phototime_revers:
                return createColumn + " DESC";
            case updatedate:
                return "updateTime ASC";
            case updatedate_revers:
                return "updateTime DESC";
            default:
                return nameColumn + " ASC";
        }
    }
}
