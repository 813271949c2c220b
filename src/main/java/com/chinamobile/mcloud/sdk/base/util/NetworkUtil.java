/*
 * Reports whether the active network is connected, or is a mobile one, through
 * ConnectivityManager. Also builds the header map that names the account on a request. Each call
 * reads the current state afresh, and nothing is cached.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.huawei.mcs.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/** Network state and the headers that name the account on a request. */
public class NetworkUtil {
    /**
     * Authorization is "Basic " plus what CommonUtil derives from the token and account. The two
     * fixed client headers come from Constant. A new mutable map is returned on each call.
     */
    public static Map<String, String> constructXMLHeaderWithID(String account, String token) {
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Basic " + CommonUtil.getBase64Token(token, account));
        header.put("x-UserAgent", Constant.xUserAgent);
        header.put("x-huawei-channelSrc", Constant.xhuaweichannedSrc);
        return header;
    }

    public static boolean isActiveNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Gives the same answer as isActiveNetworkConnected.
     */
    public static boolean isActiveNetworkAvaliable(Context context) {
        return isActiveNetworkConnected(context);
    }

    /** True when the active network is a mobile (metered cellular) one. */
    public static boolean isMobileNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A Wi-Fi or other non-mobile network returns false even when it is connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
