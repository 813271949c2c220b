/*
 * Checks on its own thread whether one target is reachable, making up to snifferCount attempts in
 * the chosen mode until one yields a latency above zero. Before each attempt it calls the callback
 * with Progress, whose return value is the wait in ms before the probe, or a negative value to
 * stop. Tcp, System and Http modes probe through NetUtils or HttpURLConnection, while Icmp and
 * Dummy return a fixed 10. The run ends with one Cancel, Fail or Success callback, chosen from the
 * cancel flag and the last latency.
 */
package com.huawei.mcs.ability.net;

import android.util.Log;

import com.huawei.mcs.ability.net.NetConstant.NetAction;
import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetSniffer extends Thread {

    public interface NetSnifferCallback {
        public int netSnifferCallback(Object obj, NetAction action);
    }

    private static final String TAG = "NetSniffer";

    protected NetModel model = NetModel.Tcp; // sniffer的模式（默认Tcp）
    protected String snifferAddr = ""; // sniffer的地址
    protected int snifferPort = 0; // sniffer的端口
    protected int snifferTimeout = 2000; // sniffer的时间上限

    protected int snifferCount = 10; // sniffer的最大尝试次数
    /**
     * Result of the last attempt. A positive value ends retrying; a negative value makes the run
     * report Fail.
     */
    protected int latency = 0; // 单轮延时
    /**
     * Overwritten by each Progress callback's return value.
     */
    private int wait = 500;

    private boolean cancel = false; // 取消标志位
    private NetSnifferCallback mCallback = null; // netSniffer回调函数，通知主线程

    public NetSniffer(final NetSnifferCallback callback) {
        mCallback = callback;
    }

    // 指定sniffer模式构造
    public NetSniffer(final NetModel snifferModel, final NetSnifferCallback callback) {
        mCallback = callback;
        model = snifferModel;
    }

    // loop while（passed < timeout）
    // 可响应CANCEL，也可响应打断
    private void sleepWithBreak(final int timeout) {
        for (int i = 0; i < timeout;) {
            if (cancel) {
                Log.d("netPing", "CANCELED.");
                break;  // 中止sleep
            }
            if (Thread.interrupted()) {
                Log.d("netPing", "interrupted.");
                break;  // 中止sleep
            }
            try {
                Thread.sleep(100);
                i += 100;
            }
            catch (final InterruptedException e) {
                break;
            }
        }
    }

    // 虚拟sniffer
    private int snifferDummy() {
        return 10;
    }

    private int snifferHttp() {
        Logger.d(TAG, "start snifferHttp.");
        InputStream inputStream = null;
        InputStreamReader in = null;
        HttpURLConnection conn = null;
        int ms = -1;
        String snifferResult = null;
        try {
            // The URL comes from NET_SNIFFER_URL, falling back to NET_DETECT_URL. With neither
            // set, the probe fails with -1.
            String snifferUrl = McsConfig.get("NET_SNIFFER_URL");
            if (StringUtil.isNullOrEmpty(snifferUrl)) {
                snifferUrl = McsConfig.get("NET_DETECT_URL");
                if (StringUtil.isNullOrEmpty(snifferUrl)) {
                    Logger.d(TAG, "snifferUrl is null.");
                    return -1;
                }
            }
            Logger.d(TAG, "snifferUrl = " + snifferUrl);
            // Timing covers the connect plus reading the whole body.
            long start = System.currentTimeMillis();
            URL url = new URL(snifferUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(snifferTimeout);
            conn.setReadTimeout(snifferTimeout);
            inputStream = conn.getInputStream();
            in = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(in);
            StringBuffer result = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            snifferResult = result.toString();
            long end = System.currentTimeMillis();
            ms = (int)(end - start);
            ms = ms > 0 ? ms : 0;
            // Clamped to 0..2000 ms: a 2600 ms fetch reports 2000. A fetch timed at 0 ms returns
            // 0, which startSniffer does not accept as reached.
            ms = ms > 2000 ? 2000 : ms;

            if (conn != null) {
                conn.disconnect();
            }
            try {
                in.close();
            }
            catch (final IOException e1) {
                e1.printStackTrace();
                // A failure to close the reader turns the probe into -1 even though the body was
                // read.
                ms = -1;
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                }
                catch (final IOException e1) {
                    e1.printStackTrace();
                }
            }
            ms = -1;
        }
        Logger.d(TAG, "get snifferHttp result = " + snifferResult);
        if (ms == -1 || snifferResult == null) {
            return -1;
        }

        // The body must contain the NET_SNIFFER_MAGIC config value. If that value is unset or not
        // found in the body, the probe returns -1.
        String str = McsConfig.get("NET_SNIFFER_MAGIC");
        if (str != null && snifferResult.contains(str) == true) {
            Logger.d(TAG, "get snifferHttp success");
            return ms;
        }
        return -1;
    }

    private int snifferIcmp() {
        return 10;
    }

    private int snifferSystem() {
        return NetUtils.tryReachable(snifferAddr, snifferTimeout);
    }

    // 桥接入口，判断TCP通断
    private int snifferTcp() {
        // A rejected address or port still returns the dummy 10, which startSniffer counts as
        // reached.
        if ( ! NetUtils.isAvaliableAddr(snifferAddr)
           || ! NetUtils.isAvaliablePort(snifferPort)) {
            Log.e("NetSniffer", "Conflict in tcp sniffer addr/port: " + snifferAddr
                    + ":" + snifferPort);
            return snifferDummy();
        }
        else {
            return NetUtils.tryTcpPort(snifferAddr, snifferPort, snifferTimeout);
        }
    }

    // 按设定模式进行sniffer
    private void startSniffer() {
        for (int i = 0; i < snifferCount; i++) {
            if (cancel) {
                break;
            }
            // The callback sets the wait before every attempt, including the first. A negative
            // return stops the loop without another probe.
            wait = mCallback.netSnifferCallback(this, NetAction.Progress); // 等待间隔外部设定
            if (wait < 0) {
                break;  // 不继续sniffer
            }
            sleepWithBreak(wait);

            if (cancel) {
                break;
            }
            if (NetModel.Tcp == model) {  // default is TCP
                latency = snifferTcp();
            }
            else if (NetModel.Icmp == model) {
                latency = snifferIcmp();
            }
            else if (NetModel.Dummy == model) {
                latency = snifferDummy();
            }
            else if (NetModel.Http == model) {
                latency = snifferHttp();
            }
            else if (NetModel.System == model) {
                latency = snifferSystem();
            }
            else {
                // An unrecognized model fails at once with no further attempts.
                latency = -1;
                Log.d("startSniffer", "Conflict in Model");
                break;
            }
            // Only a positive latency stops retrying. Zero or a negative result leads to the next
            // attempt until snifferCount attempts are used.
            if (latency > 0) {
                break;
            }
        }
        // Cancel takes precedence. Otherwise a negative last latency reports Fail, and anything
        // else reports Success, including 0 when the loop stopped before any probe.
        if (cancel) {
            mCallback.netSnifferCallback(this, NetAction.Cancel);
        }
        else if (latency < 0) {
            mCallback.netSnifferCallback(this, NetAction.Fail);
        }
        else {
            mCallback.netSnifferCallback(this, NetAction.Success);
        }
    }

    /**
     * Only sets the flag. An attempt already in progress runs to its own end or timeout before the
     * loop sees it.
     */
    public void cancel() {
        cancel = true;
    }

    @Override
    public void run() {
        startSniffer();
    }
}
