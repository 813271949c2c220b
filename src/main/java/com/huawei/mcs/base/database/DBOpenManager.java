/*
 * Hands out one UserDBOpenHelper per user database file and caches it for later calls.
 */
package com.huawei.mcs.base.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One open database helper per user account.
 */
public final class DBOpenManager
{
    private static final Map<String, UserDBOpenHelper> HELPERS = new HashMap<String, UserDBOpenHelper>();

    private static Context sContext;

    private DBOpenManager()
    {
    }

    public static synchronized UserDBOpenHelper getUserDb(Context context, String userID)
    {
        // helpers opened for another application context (an earlier run) are not reused
        if (sContext != context.getApplicationContext())
        {
            // The old helpers are closed before the cache is dropped; on the first call sContext
            // is null, so this branch only records the context.
            for (UserDBOpenHelper old : HELPERS.values())
            {
                old.close();
            }
            HELPERS.clear();
            sContext = context.getApplicationContext();
        }
        // Example: userID "42" gives mcs_42.db and null gives mcs_default.db; the same name
        // returns the cached helper.
        String name = "mcs_" + (userID == null ? "default" : userID) + ".db";
        UserDBOpenHelper helper = HELPERS.get(name);
        if (helper == null)
        {
            helper = new UserDBOpenHelper(context.getApplicationContext(), name);
            HELPERS.put(name, helper);
        }
        return helper;
    }
}
