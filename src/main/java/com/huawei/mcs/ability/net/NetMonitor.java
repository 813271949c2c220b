/*
 * Keeps one shared NetDetector behind static methods so business modules can register a callback
 * and then start, refresh, ping or read network state. reg must first run with a non-null
 * callback: it stores the callback and the runtime context. monitor, refresh and ping need both
 * stored values to build a detector when none exists. If either is missing, those three methods
 * only log.
 */
package com.huawei.mcs.ability.net;

import android.content.Context;
import android.util.Log;

import com.huawei.mcs.base.McsRuntime;

/**
 * 提供网络状态检测、动态侦测及网络状态监听，状态数据定义在NetInfo对象中
 */
// 网络检测，供业务模块监听网络状态变化
public class NetMonitor {
    /**
     * Set only by reg, and only when the runtime context is non-null. Together with netCallback it
     * gates the lazy creation in monitor, refresh and ping.
     */
    private static Context appContext = null;
    private static NetMonitorCallback netCallback = null;

    /**
     * The single detector instance. It is replaced in reg and read without the lock by getLast,
     * getStatics, getResult and cancel.
     */
    private static NetDetector netDetector = null;

    // 启停监听
    public synchronized static void monitor(boolean monitor) {
        if (netDetector != null) {
            netDetector.monitor(monitor);
        }
        else if (appContext != null && netCallback != null) {
            // A detector created here is started rather than passed the monitor flag, so the flag
            // is not applied on this path.
            netDetector = new NetDetector(appContext, netCallback);
            netDetector.start();
        }
        else {
            Log.d("refresh", "conflict");
        }
    }

    // 手动获取的网络数据
    public synchronized static void refresh(boolean validate) {
        if (netDetector != null) {
            netDetector.refresh(validate);
        }
        else if (appContext != null && netCallback != null) {
            netDetector = new NetDetector(appContext, netCallback);
            netDetector.start();
        }
        else {
            Log.d("refresh", "conflict");
        }
    }

    // 执行ping
    public synchronized static void ping() {
        if (netDetector != null) {
            netDetector.startPing();
        }
        else if (appContext != null && netCallback != null) {
            netDetector = new NetDetector(appContext, netCallback);
            // Unlike monitor and refresh, this path does not start the new detector; it only
            // launches the ping.
            netDetector.startPing();
        }
        else {
            Log.d("refresh", "conflict");
        }
    }

    /**
     * @para 注册网络回调函数
     * @ret 注册结果，true=成功 false=失败
     * @func 注册NetMonitor的回调函数分为注册和注销，注册传入回调函数，注销传入null
     */
    public synchronized static boolean reg(NetMonitorCallback cb) {
        if (cb == null) {
            // Unregistering stops the detector but keeps the reference and the stored callback. A
            // later monitor, refresh or ping call therefore reuses this stopped detector instead
            // of building a new one.
            if (netDetector != null) {
                return netDetector.stop();
            }
            return false;
        }
        // NetParam is reset and netCallback replaced before the context check, so both happen even
        // when registration then fails.
        NetParam.reset();
        netCallback = cb;
        Context context = McsRuntime.getContext();
        if (context == null) {
            Log.e("NetMonitor", "reg, context is null");
            return false;
        }
        appContext = context;
        if (netDetector == null) {
            netDetector = new NetDetector(appContext, netCallback);
            return netDetector.start();
        }
        else {
            // The previous detector is stopped before it is replaced, so it is not left running
            // alongside the new one.
            netDetector.stop();
            netDetector = new NetDetector(appContext, netCallback);
            return netDetector.start();
        }
    }

    /**
     * @para 无
     * @ret NetInfo 网络状态信息
     * @func 获取一次侦测结果
     */
    public static NetInfo getLast() {
        return netDetector != null ? netDetector.netInfo : null;
    }

    /**
     * @para
     * @ret 统计信息文本描述
     * @func 获取统计信息
     */
    public static String getStatics() {
        return netDetector == null ? null : netDetector.getStatics();
    }

    public static String getResult() {
        return netDetector == null ? null : netDetector.getResult();
    }

    public static void cancel() {
        if (netDetector != null) {
            netDetector.cancel();
        }
    }
}
