/*
 * Classifies the device's current connection as none, 2G, 3G, WLAN or 4G using the numeric
 * constants declared below. getNetType inspects the active network from ConnectivityManager. For
 * mobile connections only, it asks getMobileNetworkType to map the TelephonyManager network type
 * onto one of those generations.
 */
package com.huawei.mcs.cloud.trans.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.huawei.tep.utils.Logger;

/**
 * 网络连接判断工具类
 */
public class NetworkUtil {

    /* 没有可用网络 */
    public static final int NET_TYPE_NONE = 0;

    /* 2G，包括CDMA网络 */
    public static final int NET_TYPE_2G = 1;

    /* 3G */
    public static final int NET_TYPE_3G = 2;

    /* wifi */
    public static final int NET_TYPE_WLAN = 3;

    /* 4G */
    public static final int NET_TYPE_4G = 4;

    /* 日志TAG */
    private static String TAG = "NetworkUtil";

    /**
     * 获取手机网络类型。
     *
     * @param context 上下文。
     * @return 当前网络类型，
     * 无法获取TelephonyManager时当为2G 网络，未识别的网络类型当为4G 网络
     */
    private static int getMobileNetworkType(Context context) {
        // A missing TelephonyManager counts as 2G, while NETWORK_TYPE_UNKNOWN and any type not
        // listed below count as 4G, the same result as LTE.
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager == null) {
            return NET_TYPE_2G;
        }
        switch (tManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NET_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2G
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3G
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3G
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 电信3G
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 电信
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE: // LTE
                return NET_TYPE_4G;
            default:
                return NET_TYPE_4G;
        }
    }

    /**
     * 判断是否有网络连接。
     *
     * @param context 上下文。
     * @return 当前网络类型（0 代表没有可用网络，1代表2g，2代表3g，3代表wifi网络，4表示4g）。
     */
    public static int getNetType(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取手机所有连接管理对象（包括wifi等连接和移动连接等）
        int netType = NET_TYPE_NONE;
        // getActiveNetworkInfo is called a second time below, so its result is checked for null
        // again; an active network that is not connected returns NET_TYPE_NONE.
        if (conn != null && conn.getActiveNetworkInfo() != null) {
            // 获取NetworkInfomation对象
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnected()) {
                return netType;
            }
            // Only WIFI and MOBILE are classified; any other connected type, such as Ethernet,
            // stays NET_TYPE_NONE.
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NET_TYPE_WLAN;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = getMobileNetworkType(context);
            }
            Logger.d(TAG, "checkNetStatus -0 ConnectivityManager = null or getActiveNetworkInfo() " + netType);
        } else {
            Logger.d(TAG, "checkNetStatus -0 ConnectivityManager = null or getActiveNetworkInfo() = null");
        }
        return netType;
    }
}
