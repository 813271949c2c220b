/*
 * Measures latency and packet loss to one address on its own thread. It runs pingCycles rounds in
 * the mode chosen at construction and reports through NetPingCallback. In Tcp mode each round
 * spawns pingThreadsPerCycle TcpSimPing workers, each timing pingPacketsPerThread connects through
 * NetUtils.tryTcpPort. The round thread polls the workers until all finish and folds their
 * counters into the shared totals. Icmp mode runs the system ping command and parses its summary
 * lines instead. Totals are not reset between rounds, so each Progress callback sees cumulative
 * figures.
 */
package com.huawei.mcs.ability.net;

import android.util.Log;

import com.huawei.mcs.ability.net.NetConstant.NetAction;
import com.huawei.mcs.ability.net.NetConstant.NetModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 实现网络ping，支持Tcp、Icmp、Dummy等模式
 *
 * 参数说明如下：
 * 每轮Ping时参数说明：
 pingAddr                        -- ping的地址
 pingPort                        -- ping的端口
 pingTimeout          2000   -- ping的等待超时时间

 pingCycles           1      -- ping进行的轮数
 pingThreadsPerCycle  5      -- 每轮ping产生的线程数
 pingIntervalPerCycle 0      -- 轮与轮之间的时间间隔
 pingIntervalPerThread 200   -- 线程产生用的间隔
 pingIntervalPerPacket 1000  -- 每次ping的时间间隔
 pingPacketsPerThread 2      -- 每次固定线程ping的次数

 * ping结果输出及记录
 *  @return  pingDelayAvg   -- ping的延时平均值
 pingDelayMax   -- ping的延时最大值
 pingDelayMin   -- ping的延时最小值

 pingCountTotal -- ping的总次数
 pingCountLost  -- ping的丢包次数
 pingDelayAll   -- ping的总延时
 pingLostRate   -- ping的丢包率

 *
 * callback回调函数
 *  netPingCallback -- ping探测的回调函数
 *             obj    探测对象
 *             action 探测的返回操作状态
 *   1. NetAction.Progress  -- 每轮结束都会回调该函数
 *   2. NetAction.Success   -- 探测完成返回该状态值
 *   3. NetAction.Cancel    -- 取消完成后返回该返回值
 */
public class NetPing extends Thread { // 顶层Ping线程,对应每一轮

    /**
     * 子ping线程，对应每次并发的ping
     */
    protected class TcpSimPing extends Thread {
        public int pingCountLost = 0; // 线程的丢包次数（总测试包数-收到的应答包数）
        public int pingDelayMax = 0; // 线程的最大延时
        /**
         * Stays at this large start value if every packet in the thread is lost, since only
         * successful samples can lower it.
         */
        public int pingDelayMin = 1000000000; // 线程的最小延时
        public int pingDelayAvg = 0; // 线程的平均延时
        private long pingCountCur = 0; // 当前的测试包返回的ping值
        /**
         * Read by the round thread in pingTcp once this worker has ended, and added into
         * pingDelayAll.
         */
        private long pingCountAll = 0; // ping包的所有包应答时间（用来计算平均时延）

        @Override
        public void run() {
            startTcpSimPing();
        }

        /**
         * Tcp的子线程Ping
         */
        private void startTcpSimPing() { // 通过冲刷TcpPort获得TCP连接时间并记录
            pingCountCur = 0; // 当前的ping值
            pingDelayMax = 0; // 最大值
            pingDelayMin = 1000000000; // 最小值
            pingCountAll = 0; // 总延时
            pingCountLost = 0; // 丢包计数
            for (int j = 0; j < pingPacketsPerThread; j++) { // 执行每轮ping
                // A negative return from tryTcpPort counts as a lost packet; any other value is a
                // delay added to the sum and checked against max and min.
                pingCountCur = NetUtils // 当前获取的延时数值
                        .tryTcpPort(pingAddr, pingPort, pingTimeout);
                // A cancel here returns before the sample is recorded, leaving pingDelayAvg at 0.
                if (cancel) {
                    return;
                }
                if (pingCountCur < 0) { // 丢包
                    pingCountLost += 1;
                }
                else {
                    pingCountAll += pingCountCur;
                    if (pingDelayMax < pingCountCur)
                        pingDelayMax = (int)pingCountCur;
                    if (pingDelayMin > pingCountCur)
                        pingDelayMin = (int)pingCountCur; // 获得最大最小的延时值
                }
                sleepWithBreak(pingIntervalPerPacket);
                if (cancel) {
                    return;
                }
            }
            // Averages over received packets only. For example, 2 packets with 1 lost and a 150
            // sum give 150/(2-1)=150. When every packet is lost the average is 0, which avoids
            // dividing by zero.
            if (pingPacketsPerThread <= pingCountLost)
                pingDelayAvg = 0;
            else
                pingDelayAvg = (int)(pingCountAll / (pingPacketsPerThread - pingCountLost));
        }
    }

    public interface NetPingCallback {
        public int netPingCallback(Object obj, NetAction action);
    }

    protected NetModel model = NetModel.Tcp; // ping的模式（默认Tcp）

    protected String pingAddr = ""; // ping的地址
    protected int pingPort = 0; // ping的端口
    protected int pingTimeout = 2000; // ping的时间上限

    protected int pingCycles = 1; // ping的轮数
    protected int pingThreadsPerCycle = 5; // 每轮ping的线程数
    protected int pingPacketsPerThread = 2; // 每个线程ping的次数
    protected int pingIntervalPerCycle = 0; // 轮与轮之间的时间间隔
    protected int pingIntervalPerThread = 200; // 线程启动之间的时间间隔
    protected int pingIntervalPerPacket = 1000; // 每次ping之间的时间间隔

    protected int pingDelayAvg = 0; // ping的延时平均值
    protected int pingDelayMax = 0; // ping的最大延时
    /**
     * Starts high so any real minimum replaces it. It remains at this value if no Tcp sample
     * succeeds.
     */
    protected int pingDelayMin = 1000000000; // ping的最小延时
    protected int pingDelayAll = 0; // 全部时间加一起

    protected int pingCountTotal = 0; // ping的总数量
    protected int pingCountLost = 0; // ping的总的丢包数
    protected int pingLostRate = 0; // ping的丢包率（百分比）
    /**
     * Fixed figures reported by pingDummy for Dummy mode and when the Tcp address or port is
     * rejected.
     */
    final int pingAvgDummy=10;
    final int pingMaxDummy=10;
    final int pingMinDummy=10;
    final int pingCountDummy=10;
    final int pingLostDummy=0;

    /**
     * Declared volatile so a cancel() from another thread is seen by this thread and by every
     * TcpSimPing worker, which read it through the outer instance.
     */
    private volatile boolean cancel = false; // 取消标志位
    private NetPingCallback mCallback = null; // netping回调函数，通知主线程
    
    public NetPing(NetPingCallback callback) {
        mCallback = callback;
    }

    // 指定ping模式构造
    public NetPing(NetModel snifferModel, NetPingCallback callback) {
        mCallback = callback;
        model = snifferModel;
    }

    // 虚拟ping
    private void pingDummy() {
        // Overwrites only these result fields; pingCountLost and pingDelayAll keep their earlier
        // values.
        pingDelayAvg = pingAvgDummy;
        pingDelayMax = pingMaxDummy;
        pingDelayMin = pingMinDummy;
        pingCountTotal = pingCountDummy;
        pingLostRate = pingLostDummy;
    }

    // 调用系统ping命令，解析输出的丢包数与时延
    private void pingIcmp() {
        Process process = null;
        BufferedReader in = null;
        String line = "";
        try {
            // One ping process sends as many echoes as a Tcp round would: threads times packets,
            // 5*2=10 by default.
            String command = "ping -c "+(pingThreadsPerCycle*pingPacketsPerThread) + " " + pingAddr;
            process = Runtime.getRuntime().exec(command);
            in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            while (true) {
                String str = "";
                line = in.readLine();
                if (line == null) { 
                    break;
                }
                if (cancel) {
                    return;
                }
                // Parses the summary line, e.g. "10 packets transmitted, 8 received, 20% packet
                // loss". The text before " packets" gives 10 sent, and the text between "
                // transmitted, " and " received" gives 8, so 2 is added to pingCountLost.
                if (line.contains("packet loss"))
                {
                	int indexLoss = line.indexOf(" packets");// 发了几个包
                	String bagCount = line.substring(0, indexLoss);
                	Log.d("IcmpPing",bagCount);
                	int sendPinPack = Integer.parseInt(bagCount);          	
                	pingCountTotal += sendPinPack;
                	int indexTrans = line.indexOf(" transmitted, ");//接收了几个包
                	int indexRec = line.indexOf(" received");
                	bagCount = line.substring(indexTrans + " transmitted, ".length(),
                			indexRec);
                	Log.d("IcmpPing",bagCount);
                	int receivePinPack = Integer.parseInt(bagCount);
                	pingCountLost += sendPinPack - receivePinPack;
                }
                // Parses the rtt line, e.g. "rtt min/avg/max/mdev = 12.3/15.6/20.1/2.0 ms". The
                // integer two characters after the first "=" gives min 12, after the next "/" avg
                // 15, and after the next "/" max 20. Fractions are dropped, and these values
                // replace rather than accumulate.
                if (line.contains("avg")) {
                    int indexMin = line.indexOf("=",1);// 找到等号的位置
                    int indexMinDel = line.indexOf(".", indexMin);// 找到等号后的.的位置,得到最小时延。
                    str = line.substring(indexMin + 2, indexMinDel);
                    pingDelayMin = Integer.parseInt(str);
                    int indexAvg =  line.indexOf("/", indexMinDel); // 得到平均时延。
                    int indexAvgDel = line.indexOf(".", indexAvg);
                    str = line.substring(indexAvg+1, indexAvgDel);
                    pingDelayAvg = Integer.parseInt(str);
                    int indexMax =  line.indexOf("/", indexAvgDel);// 得到最大时延。
                    int indexMaxDel = line.indexOf(".", indexMax);
                    str = line.substring(indexMax+1, indexMaxDel);
                    pingDelayMax = Integer.parseInt(str);
                }

            }
            if (pingCountTotal > 0) {
                // Integer percent: 2 lost of 10 gives 20. The step is skipped when nothing was
                // counted, so the rate keeps its previous value.
                pingLostRate = pingCountLost * 100 / pingCountTotal; // 获得丢包率
            }

        } catch (IOException e) {
            Log.e("", "IOException occurs");
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("", "IOException occurs");
                }
            if (process != null)
                process.destroy();
        }

    }

    private void pingSystem() {
    }

    // 桥接入口，判断TCP通断
    private void pingTcp() {
        if (  ! NetUtils.isAvaliableAddr(pingAddr)
           || ! NetUtils.isAvaliablePort(pingPort)) {
            Log.e("NetPing", "Conflict in tcp ping addr/port: " + pingAddr + ":"
                    + pingPort);
            pingDummy();
        }
        else {

            // Workers start pingIntervalPerThread apart, 200 ms by default. A cancel during
            // start-up returns while already-started workers stop at their own next cancel check.
            TcpSimPing[] pingsim = new TcpSimPing[pingThreadsPerCycle];
            for (int i = 0; i < pingThreadsPerCycle; i++) {
                pingsim[i] = new TcpSimPing(); // 确保pingsim[i]!=null
                pingsim[i].start(); // 启动子线程进行ping的动作，异步方式进行
                sleepWithBreak(pingIntervalPerThread);
                if (cancel) {
                    return;
                }
            }
            // cc counts workers already harvested. Each finished worker is folded in once and its
            // slot nulled, so it is not counted again.
            int cc = 0;
            int idleCycleCount = 0;
            while (cc < pingThreadsPerCycle) {
                idleCycleCount++; // 外部循环处理次数，当大于设定值，直接跳出避免cpu消耗
                for (int dd = 0; dd < pingThreadsPerCycle; dd++) {
                    if (pingsim[dd] != null) {
                        if (!pingsim[dd].isAlive()) { // 子线程对象搜集
                            pingCountLost += pingsim[dd].pingCountLost;
                            pingDelayAll += pingsim[dd].pingCountAll;
                            // Credits the thread with all of its planned packets as sent,
                            // pingPacketsPerThread each.
                            pingCountTotal += pingPacketsPerThread; // 线程结束后累加该线程的ping次数
                            if (pingDelayMax < pingsim[dd].pingDelayMax)
                                pingDelayMax = pingsim[dd].pingDelayMax;
                            if (pingDelayMin > pingsim[dd].pingDelayMin)
                                pingDelayMin = pingsim[dd].pingDelayMin;
                            cc++;
                            pingsim[dd] = null;
                        }
                    }
                }
                sleepWithBreak(pingIntervalPerThread);
                if (cancel) {
                    return;
                }
                // Caps polling at 10000 passes, about 2000 seconds at the 200 ms default interval.
                // Workers still unfinished at that point are not counted.
                if (idleCycleCount > 10000) {
                    break;
                }
            }
            if (pingCountTotal <= pingCountLost) {
                pingDelayAvg = 0;
            } else {
                // Averages over replies using cumulative totals: 10 sent, 2 lost and pingDelayAll
                // 800 give 800/8 = 100.
                pingDelayAvg = pingDelayAll/(pingCountTotal - pingCountLost);
            }
            pingLostRate = pingCountLost * 100 / pingCountTotal;
        }
    }

    // loop while（passed < timeout）
    // 可响应CANCEL，也可响应打断
    private void sleepWithBreak(int timeout) {
        // Sleeps in 100 ms steps so a cancel or interrupt is noticed within about 100 ms. A
        // timeout of 0 returns at once, and 250 runs three steps, 300 ms.
        for (int i = 0; i < timeout;) {
            if (cancel) {
                Log.d("netPing", "CANCELED.");
                break;  // 中止sleep
            }
            // Thread.interrupted clears the interrupt status, so code further up will not see the
            // interrupt afterwards.
            if (Thread.interrupted()) {
                Log.d("netPing", "interrupted.");
                break;  // 中止sleep
            }
            try {
                Thread.sleep(100);
                i += 100;
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    // 通过tcp/icmp方式ping
    private void startPing() {
        for (int i = 0; i < pingCycles; i++) {
            // The inter-round wait comes before every round, including the first, so
            // pingIntervalPerCycle also delays the start.
            sleepWithBreak(pingIntervalPerCycle);
            // A cancel seen here returns with no final callback. Cancel is reported only when the
            // flag is set after the last round's checks.
            if (cancel) {
                return;
            }
            if (NetModel.Tcp == model) {
                pingTcp();
            } else if (NetModel.Icmp == model) {
                pingIcmp();
            } else if (NetModel.Dummy == model) {
                pingDummy();
            } else if (NetModel.System == model) {
                pingSystem();
            } else {
                pingTcp(); // 其他默认tcp模式
            }
            // Called after every round with this NetPing as obj, so the callback can read the
            // cumulative result fields directly.
            mCallback.netPingCallback(this,NetAction.Progress);
        }
        if (cancel) {
            mCallback.netPingCallback(this,NetAction.Cancel);
        }
        else {
        	mCallback.netPingCallback(this,NetAction.Success);
        }
    }

    /**
     * Only sets the flag. The thread and its workers stop at their next check, within about one
     * 100 ms sleep step or once the current blocking connect or readLine returns.
     */
    public void cancel() {
        cancel = true;
    }

    @Override
    public void run() {
    	startPing();
    }
}
