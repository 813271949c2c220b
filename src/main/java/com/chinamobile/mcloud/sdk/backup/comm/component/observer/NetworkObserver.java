/*
 * Process-wide singleton that listens for connectivity changes and hands each relevant one to
 * NetworkUtil.handleNetworkChange. register picks the mechanism by API level: from Lollipop on it
 * registers a NetworkCallbackImpl with a default NetworkRequest, and below that it registers the
 * NetworkUtil instance as a broadcast receiver for CONNECTIVITY_ACTION. unregister follows the
 * same branch and reuses the context stored by register, so register has to be called first. Both
 * methods catch any exception and only log it.
 */
package com.chinamobile.mcloud.sdk.backup.comm.component.observer;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.chinamobile.mcloud.sdk.backup.bean.NetworkUtil;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;

public class NetworkObserver {
    /**
     * Used both as the pre-Lollipop broadcast receiver and as the handler that the callback
     * forwards changes to.
     */
    private NetworkUtil networkUtil = new NetworkUtil();

    /** 日志标识 */
    public static final String TAG = "NetworkObserver";

    /**
     * Application context saved by register and read by unregister; it is null until register has
     * run.
     */
    private Context context = null;

    /**
     * The holder class creates the single instance the first time this method is called, and class
     * initialization guards that creation across threads.
     */
    public static NetworkObserver getInstance() {
        return NetworkObserver.SingletonHolder.instance;
    }

    /**
     * 注册接收器
     */
    public void register(Context context) {
        this.context = context.getApplicationContext();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                /*
                 * 添加网络监听
                 */
                NetworkRequest request = new NetworkRequest.Builder().build();
                ConnectivityManager connectivityManager =
                    (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Created once and reused, so unregister removes the same callback object that was
                // registered.
                if (networkCallback == null) {
                    networkCallback = new NetworkCallbackImpl(this.context);
                }
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }
            else {
                if (networkUtil != null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                    this.context.registerReceiver(networkUtil, filter);
                }
            }
        }
        catch (Exception e) {
            // Failures are only logged, so the caller gets no sign that registration did not
            // happen.
            LogUtil.e(TAG, "register network state fail:", e);
        }
    }

    /**
     * 取消注册接收器
     */
    public void unregister() {
        // Relies on the context stored by register; on older API levels, an unregister without a
        // prior register throws on the null context, and the catch below only logs it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (networkCallback != null) {
                    ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
            else {
                if (networkUtil != null) {
                    context.unregisterReceiver(networkUtil);
                }
            }
        }
        catch (Exception e) {
            LogUtil.e(TAG, "unregister network state fail:", e);
        }

    }

    private NetworkCallbackImpl networkCallback;

    /**
     * Only onAvailable, onLost and onUnavailable trigger handleNetworkChange; the other overrides
     * just log.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        private Context context;

        public NetworkCallbackImpl(Context context) {
            this.context = context;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            LogUtil.i(TAG, "network onAvailable");
            if (context != null && networkUtil != null) {
                networkUtil.handleNetworkChange(context);
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            LogUtil.i(TAG, "network onCapabilitiesChanged:" + (networkCapabilities == null ? "" : networkCapabilities.toString()));
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            LogUtil.i(TAG, "network onLinkPropertiesChanged");
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            LogUtil.i(TAG, "network onLosing");
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            LogUtil.i(TAG, "network onLost");
            if (context != null && networkUtil != null) {
                networkUtil.handleNetworkChange(context);
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            LogUtil.i(TAG, "network onUnavailable");
            // Unlike the other callbacks, this one recreates networkUtil when it is null before
            // forwarding the change.
            if (context != null) {
                if (networkUtil == null) {
                    networkUtil = new NetworkUtil();
                }

                networkUtil.handleNetworkChange(context);
            }
        }
    }

    private NetworkObserver() {
    }

    /** 私有静态内部类 */
    private static class SingletonHolder {
       private static NetworkObserver instance = new NetworkObserver();
    }
}
