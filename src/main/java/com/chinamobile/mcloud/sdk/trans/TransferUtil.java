package com.chinamobile.mcloud.sdk.trans;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry to the SDK's file transfers: started once with the host app's context.
 */
public class TransferUtil {
    /** Runs transfer book-keeping off the main thread. */
    public static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
