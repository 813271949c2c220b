package com.chinamobile.mcloud.sdk.backup.bean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.mcs.custom.trans.FileTask;

/**
 * Fits the running transfers to the network: all run on Wi-Fi; on mobile data only those allowed
 * on it; none without a network.
 */
public class NetworkUtil extends BroadcastReceiver {
    /** Connectivity broadcasts (before Android N) land here. */
    @Override
    public void onReceive(Context context, Intent intent) {
        handleNetworkChange(context);
    }

    public void handleNetworkChange(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        FileTask task = FileTask.getInstance();
        if (info == null || !info.isConnected()) {
            task.pauseAll();
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            task.pauseAllExcept4gTask();
        } else {
            task.startAll(true);
        }
    }
}
