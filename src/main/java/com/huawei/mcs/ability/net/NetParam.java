/*
 * Holds the network-probe settings: signal thresholds, the detect and sniffer reachability checks,
 * the ping runs and the report type. Each value is read lazily from McsConfig and cached in a
 * static field. Each parameter getter tests its field against a "not loaded" marker, which is
 * null, a value of 0 or less, -100000, or a failed NetUtils availability check. On a miss it reads
 * its key and stores the result, so later calls reuse it. Per-network-type values default to a
 * base key, which has a hard-coded default. The sniffer and ping addresses, ports and models, plus
 * the sniffer magic and URL, fall back to the detect settings; reset() returns every field to its
 * marker so the next getter reads the configuration again.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetReport;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public final class NetParam {
    /**
     * Null until getNetReport first runs; reset() sets it back to null.
     */
    private static NetReport netReportType;

    //Normal signal threshold, -100000 means not loaded yet
    private static int netSignalNormalWifi = -100000;
    private static int netSignalNormalMobile = -100000;
    private static int netSignalNormalGsm = -100000;
    private static int netSignalNormalCdma = -100000;
    private static int netSignalNormalEvdo = -100000;

    //Poor signal threshold, -100000 means not loaded yet
    private static int netSignalPoorWifi = -100000;
    private static int netSignalPoorMobile = -100000;
    private static int netSignalPoorGsm = -100000;
    private static int netSignalPoorCdma = -100000;
    private static int netSignalPoorEvdo = -100000;

    //Reachability detect parameter
    private static NetModel netDetectModel = null;//TCP, ICMP, DUMMY, HTTP, SYSTEM
    /**
     * Read from NET_DETECT_ADDR whenever NetUtils.isAvaliableAddr rejects it; reset() stores an
     * empty string here rather than null.
     */
    private static String netDetectAddr;//Address Or Domain
    private static int netDetectPort = 0;
    private static String netDetectUrl = null;
    private static String netDetectMagic = null;
    /**
     * Like the other per-type integers, this base timeout starts at 0; see getTimeout.
     */
    private static int netDetectTimeout = 0;
    /**
     * Per-type timeouts start at 0 and are filled from NET_DETECT_TIMEOUT_<TYPE> on first use,
     * defaulting to netDetectTimeout; the Other field also serves NetType.Unknow.
     */
    private static int netDetectTimeoutWifi = 0;
    private static int netDetectTimeoutMobile = 0;
    private static int netDetectTimeoutBluetooth = 0;
    private static int netDetectTimeoutEther = 0;
    private static int netDetectTimeoutVirtual = 0;
    private static int netDetectTimeoutOther = 0;

    //Reachability sniffer parameter
    private static NetModel netSnifferModel = null;//TCP, ICMP, DUMMY, HTTP, SYSTEM
    private static String netSnifferAddr;//Address Or Domain
    private static int netSnifferPort = 0;
    private static String netSnifferUrl = null;
    private static String netSnifferMagic = null;
    /**
     * Base retry count, loaded from NET_SNIFFER_RETRY with default 8; the per-type counts below
     * default to it, and a stored value of 0 or less counts as not loaded.
     */
    private static int netSnifferRetry = 0;
    private static int netSnifferRetryBluetooth = 0;
    private static int netSnifferRetryEther = 0;
    private static int netSnifferRetryMobile = 0;
    private static int netSnifferRetryOther = 0;
    private static int netSnifferRetryVirtual = 0;
    private static int netSnifferRetryWifi = 0;
    /**
     * Base delay list. A per-type list whose own key is absent or unparsable holds this same array
     * object, not a copy.
     */
    private static int[] netSnifferDelays = null;
    private static int[] netSnifferDelaysBluetooth = null;
    private static int[] netSnifferDelaysEther = null;
    private static int[] netSnifferDelaysMobile = null;
    private static int[] netSnifferDelaysOther = null;
    private static int[] netSnifferDelaysVirtual = null;
    private static int[] netSnifferDelaysWifi = null;

    //Ping parameter
    private static NetModel netPingModel = null;//TCP, ICMP, DUMMY, HTTP, SYSTEM
    private static String netPingAddr;//Address Or Domain
    private static int netPingPort = 0;
    /**
     * One cycle count shared by every network type; getPingCycles ignores its type arguments.
     */
    private static int netPingCycle = 0;
    private static int netPingThreadsPerCycle = 0;
    /**
     * The ping per-type fields only tell WIFI and Mobile apart from everything else, unlike the
     * detect and sniffer fields.
     */
    private static int netPingThreadsPerCycleWifi = 0;
    private static int netPingThreadsPerCycleMobile = 0;
    private static int netPingThreadsPerCycleOther = 0;
    private static int netPingPacketPerThread = 0;
    private static int netPingPacketPerThreadWifi = 0;
    private static int netPingPacketPerThreadMobile = 0;
    private static int netPingPacketPerThreadOther = 0;
    private static int netPingPacketInterval = 0;
    private static int netPingPacketIntervalWifi = 0;
    private static int netPingPacketIntervalMobile = 0;
    private static int netPingPacketIntervalOther = 0;

    /**
     * Reads NET_DETECT_ADDR, default empty string, whenever the cached address fails
     * NetUtils.isAvaliableAddr. The value read is stored even if it also fails the check, so such
     * a value is read again on every call.
     */
    static String getDetectAddr() {
        if (!NetUtils.isAvaliableAddr(netDetectAddr)) {
            netDetectAddr = getStringWithDefault("NET_DETECT_ADDR", "");
        }
        return netDetectAddr;
    }

    /**
     * Null or empty triggers a read and the default is null, so with no NET_DETECT_MAGIC set this
     * reads the configuration on every call and returns null.
     */
    static String getDetectMagic() {
        if (netDetectMagic == null || netDetectMagic.equals("")) {
            netDetectMagic = getStringWithDefault("NET_DETECT_MAGIC", null);
        }
        return netDetectMagic;
    }

    /**
     * The parsed model is cached. The downgrade below is worked out on each call from the current
     * URL, magic, address and port, and is never stored in netDetectModel.
     */
    static NetModel getDetectModel() {
        if (netDetectModel == null) {
            // Matching is case-insensitive; an unrecognised name and a missing key both give
            // NetConstant.NET_MODEL_DEFAULT.
            String mObject = getStringWithDefault("NET_DETECT_MODEL", null);
            if (mObject != null) {
                if (mObject.equalsIgnoreCase("TCP")) {
                    netDetectModel = NetModel.Tcp;
                } else if (mObject.equalsIgnoreCase("ICMP")) {
                    netDetectModel = NetModel.Icmp;
                } else if (mObject.equalsIgnoreCase("DUMMY")) {
                    netDetectModel = NetModel.Dummy;
                } else if (mObject.equalsIgnoreCase("HTTP")) {
                    netDetectModel = NetModel.Http;
                } else if (mObject.equalsIgnoreCase("SYSTEM")) {
                    netDetectModel = NetModel.System;
                } else {
                    netDetectModel = NetConstant.NET_MODEL_DEFAULT;
                }
            } else {
                netDetectModel = NetConstant.NET_MODEL_DEFAULT;
            }
        }

        // HTTP needs both a URL and a magic, TCP needs an address and a nonzero port. The HTTP
        // check runs first so that a model just turned into Tcp is tested again. Example: HTTP
        // with no NET_DETECT_URL becomes Tcp, and if NET_DETECT_PORT is also unset (0) it then
        // becomes Dummy.
        NetModel ret = netDetectModel;
        if (NetModel.Http == ret && (StringUtil.isNullOrEmpty(getDetectUrl()) || StringUtil.isNullOrEmpty(getDetectMagic()))) {
            ret = NetModel.Tcp;
        }
        if (NetModel.Tcp == ret && (StringUtil.isNullOrEmpty(getDetectAddr()) || getDetectPort() == 0)) {
            ret = NetModel.Dummy;
        }
        Logger.d("NetParam", "getDetectModel: " + ret);
        return ret;
    }

    static int getDetectPort() {
        if (!NetUtils.isAvaliablePort(netDetectPort)) {
            netDetectPort = getIntWithDefault("NET_DETECT_PORT", 0);
        }
        return netDetectPort;
    }

    static String getDetectUrl() {
        if (!NetUtils.isAvaliableUrl(netDetectUrl)) {
            netDetectUrl = getStringWithDefault("NET_DETECT_URL", "");
        }
        return netDetectUrl;
    }

    /**
     * Parses a comma-separated list, trimming each item. Example: "500, 1000,2000" gives {500,
     * 1000, 2000}, but "500,abc" makes parseInt throw and the whole list falls back to defValue.
     * defValue itself is returned as is, not copied.
     */
    static int[] getIntArrayWithDefault(String key, int[] defValue) {
        int[] ret;
        try {
            String mObject = McsConfig.get(key);
            if (mObject == null) {
                ret = defValue;
            } else {
                String[] mIntStrs = mObject.split(",");
                if (mIntStrs.length > 0) {
                    ret = new int[mIntStrs.length];
                    for (int i = 0; i < mIntStrs.length; i++) {
                        ret[i] = Integer.parseInt(mIntStrs[i].trim());
                    }
                } else {
                    ret = defValue;
                }
            }
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    /**
     * The value is not trimmed or checked before parsing, so " 2000" or "2000ms" throws inside
     * parseInt and returns defValue. Any exception from McsConfig.get also yields defValue.
     */
    static int getIntWithDefault(String key, int defValue) {
        int ret;
        try {
            String mObject = McsConfig.get(key);
            if (mObject == null) {
                ret = defValue;
            } else {
                ret = Integer.parseInt(mObject);
            }
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    /**
     * Cached after the first call; a missing key reads as "DEFAULT", and any name other than
     * DEFAULT, BASIC or ANY also maps to NetReport.Default.
     */
    static NetReport getNetReport() {
        if (netReportType == null) {
            String mObject = getStringWithDefault("NET_REPORT_TYPE", "DEFAULT");
            if (mObject.equalsIgnoreCase("DEFAULT")) {
                netReportType = NetReport.Default;
            } else if (mObject.equalsIgnoreCase("BASIC")) {
                netReportType = NetReport.Basic;
            } else if (mObject.equalsIgnoreCase("ANY")) {
                netReportType = NetReport.Any;
            } else {
                netReportType = NetReport.Default;
            }
        }
        return netReportType;
    }

    /**
     * Tries NET_PING_ADDR, then getDetectAddr(); whatever the detect getter returns is cached
     * here, even if it also fails the check.
     */
    static String getPingAddr() {
        if (!NetUtils.isAvaliableAddr(netPingAddr)) {
            netPingAddr = getStringWithDefault("NET_PING_ADDR", "");
            if (!NetUtils.isAvaliableAddr(netPingAddr)) {
                netPingAddr = getDetectAddr();
            }
        }
        return netPingAddr;
    }

    /**
     * nt and st are not read, and the default is 1. A configured value of 0 or less is stored but
     * fails the check, so the key is read again on the next call.
     */
    static int getPingCycles(NetType nt, NetSubType st) {
        if (netPingCycle <= 0) {
            netPingCycle = getIntWithDefault("NET_PING_CYCLE", 1);
        }
        return netPingCycle;
    }

    /**
     * Unlike the detect and sniffer models, HTTP maps to Tcp here and no downgrade runs
     * afterwards. A missing or unknown name caches getDetectModel's already downgraded result, so
     * later changes to the detect URL, address or port do not reach the ping model until reset().
     */
    static NetModel getPingModel() {
        if (netPingModel == null) {
            String mObject = getStringWithDefault("NET_PING_MODEL", null);
            if (mObject != null) {
                if (mObject.equalsIgnoreCase("TCP")) {
                    netPingModel = NetModel.Tcp;
                } else if (mObject.equalsIgnoreCase("ICMP")) {
                    netPingModel = NetModel.Icmp;
                } else if (mObject.equalsIgnoreCase("DUMMY")) {
                    netPingModel = NetModel.Dummy;
                } else if (mObject.equalsIgnoreCase("HTTP")) {
                    netPingModel = NetModel.Tcp;
                } else if (mObject.equalsIgnoreCase("SYSTEM")) {
                    netPingModel = NetModel.System;
                } else {
                    netPingModel = getDetectModel();
                }
            } else {
                netPingModel = getDetectModel();
            }
        }
        return netPingModel;
    }

    /**
     * The base interval defaults to 100 and seeds the WIFI, Mobile and Other values; every type
     * except WIFI and Mobile, None included, uses the Other field. Example: with only
     * NET_PING_PACKET_INTERVAL=250 set, a Bluetooth call returns 250.
     */
    static int getPingPacketInterval(NetType nt, NetSubType st) {
        if (netPingPacketInterval <= 0) {
            netPingPacketInterval = getIntWithDefault("NET_PING_PACKET_INTERVAL", 100);
        }
        if (NetType.WIFI == nt) {
            if (netPingPacketIntervalWifi <= 0) {
                netPingPacketIntervalWifi = getIntWithDefault("NET_PING_PACKET_INTERVAL_WIFI", netPingPacketInterval);
            }
            return netPingPacketIntervalWifi;
        } else if (NetType.Mobile == nt) {
            if (netPingPacketIntervalMobile <= 0) {
                netPingPacketIntervalMobile = getIntWithDefault("NET_PING_PACKET_INTERVAL_MOBILE", netPingPacketInterval);
            }
            return netPingPacketIntervalMobile;
        } else {
            if (netPingPacketIntervalOther <= 0) {
                netPingPacketIntervalOther = getIntWithDefault("NET_PING_PACKET_INTERVAL_OTHER", netPingPacketInterval);
            }
            return netPingPacketIntervalOther;
        }
    }

    /**
     * Same layering as getPingPacketInterval, with a base default of 1 packet; st is not read.
     */
    static int getPingPacketsPerThread(NetType nt, NetSubType st) {
        if (netPingPacketPerThread <= 0) {
            netPingPacketPerThread = getIntWithDefault("NET_PING_PACKET_PER_THREAD", 1);
        }
        if (NetType.WIFI == nt) {
            if (netPingPacketPerThreadWifi <= 0) {
                netPingPacketPerThreadWifi = getIntWithDefault("NET_PING_PACKET_PER_THREAD_WIFI", netPingPacketPerThread);
            }
            return netPingPacketPerThreadWifi;
        } else if (NetType.Mobile == nt) {
            if (netPingPacketPerThreadMobile <= 0) {
                netPingPacketPerThreadMobile = getIntWithDefault("NET_PING_PACKET_PER_THREAD_MOBILE", netPingPacketPerThread);
            }
            return netPingPacketPerThreadMobile;
        } else {
            if (netPingPacketPerThreadOther <= 0) {
                netPingPacketPerThreadOther = getIntWithDefault("NET_PING_PACKET_PER_THREAD_OTHER", netPingPacketPerThread);
            }
            return netPingPacketPerThreadOther;
        }
    }

    /**
     * Falls back from NET_PING_PORT to getDetectPort(), which is still 0 when no port key is set.
     */
    static int getPingPort() {
        if (!NetUtils.isAvaliablePort(netPingPort)) {
            netPingPort = getIntWithDefault("NET_PING_PORT", 0);
            if (!NetUtils.isAvaliablePort(netPingPort)) {
                netPingPort = getDetectPort();
            }
        }
        return netPingPort;
    }

    /**
     * The base default is 5 threads per cycle; each type's value is loaded once and reused.
     */
    static int getPingThreadsPerCycle(NetType nt, NetSubType st) {
        if (netPingThreadsPerCycle <= 0) {
            netPingThreadsPerCycle = getIntWithDefault("NET_PING_THREADS_PER_CYCLE", 5);
        }
        if (NetType.WIFI == nt) {
            if (netPingThreadsPerCycleWifi <= 0) {
                netPingThreadsPerCycleWifi = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_WIFI", netPingThreadsPerCycle);
            }
            return netPingThreadsPerCycleWifi;
        } else if (NetType.Mobile == nt) {
            if (netPingThreadsPerCycleMobile <= 0) {
                netPingThreadsPerCycleMobile = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_MOBILE", netPingThreadsPerCycle);
            }
            return netPingThreadsPerCycleMobile;
        } else {
            if (netPingThreadsPerCycleOther <= 0) {
                netPingThreadsPerCycleOther = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_OTHER", netPingThreadsPerCycle);
            }
            return netPingThreadsPerCycleOther;
        }
    }

    /**
     * -100000 is both the "not loaded" marker and the return for cases without a threshold. These
     * are every type other than WIFI and Mobile, and Mobile subtypes other than CDMA, EVDO and the
     * six read through NET_SIGNAL_NORMAL_GSM. WIFI and Mobile default to -70, and each subtype
     * group defaults to the Mobile value. Example: NET_SIGNAL_NORMAL_MOBILE=-80 with no CDMA key
     * gives -80 for CDMA.
     */
    static int getSignalNormal(NetType nt, NetSubType st) {
        if (NetType.WIFI == nt) {
            if (-100000 == netSignalNormalWifi) {
                netSignalNormalWifi = getIntWithDefault("NET_SIGNAL_NORMAL_WIFI", -70);
            }
            return netSignalNormalWifi;
        } else if (NetType.Mobile == nt) {
            if (-100000 == netSignalNormalMobile) {
                // The Mobile base is loaded before the subtype test so it can seed the subtype
                // defaults, even when the subtype then returns -100000.
                netSignalNormalMobile = getIntWithDefault("NET_SIGNAL_NORMAL_MOBILE", -70);
            }
            if (NetSubType.CDMA == st) {
                if (-100000 == netSignalNormalCdma) {
                    netSignalNormalCdma = getIntWithDefault("NET_SIGNAL_NORMAL_CDMA", netSignalNormalMobile);
                }
                return netSignalNormalCdma;
            } else if (NetSubType.EVDO == st) {
                if (-100000 == netSignalNormalEvdo) {
                    netSignalNormalEvdo = getIntWithDefault("NET_SIGNAL_NORMAL_EVDO", netSignalNormalMobile);
                }
                return netSignalNormalEvdo;
            } else if (NetSubType.GPRS == st || NetSubType.EDGE == st || NetSubType.HSDPA == st
                    || NetSubType.HSPA == st || NetSubType.HSUPA == st || NetSubType.UMTS == st) {
                if (-100000 == netSignalNormalGsm) {
                    netSignalNormalGsm = getIntWithDefault("NET_SIGNAL_NORMAL_GSM", netSignalNormalMobile);
                }
                return netSignalNormalGsm;
            } else if (NetSubType.Unknow == st) {
                return -100000;
            } else {
                return -100000;
            }
        }
        return -100000;
    }

    /**
     * Mirrors getSignalNormal with the poor-signal keys and a default of -95 for WIFI and Mobile;
     * unsupported types and subtypes get the same -100000.
     */
    static int getSignalPoor(NetType nt, NetSubType st) {
        if (NetType.WIFI == nt) {
            if (-100000 == netSignalPoorWifi) {
                netSignalPoorWifi = getIntWithDefault("NET_SIGNAL_POOR_WIFI", -95);
            }
            return netSignalPoorWifi;
        } else if (NetType.Mobile == nt) {
            if (-100000 == netSignalPoorMobile) {
                netSignalPoorMobile = getIntWithDefault("NET_SIGNAL_POOR_MOBILE", -95);
            }
            if (NetSubType.CDMA == st) {
                if (-100000 == netSignalPoorCdma) {
                    netSignalPoorCdma = getIntWithDefault("NET_SIGNAL_POOR_CDMA", netSignalPoorMobile);
                }
                return netSignalPoorCdma;
            } else if (NetSubType.EVDO == st) {
                if (-100000 == netSignalPoorEvdo) {
                    netSignalPoorEvdo = getIntWithDefault("NET_SIGNAL_POOR_EVDO", netSignalPoorMobile);
                }
                return netSignalPoorEvdo;
            } else if (NetSubType.GPRS == st || NetSubType.EDGE == st || NetSubType.HSDPA == st
                    || NetSubType.HSPA == st || NetSubType.HSUPA == st || NetSubType.UMTS == st) {
                if (-100000 == netSignalPoorGsm) {
                    netSignalPoorGsm = getIntWithDefault("NET_SIGNAL_POOR_GSM", netSignalPoorMobile);
                }
                return netSignalPoorGsm;
            } else if (NetSubType.Unknow == st) {
                return -100000;
            } else {
                return -100000;
            }
        }
        return -100000;
    }

    /**
     * Falls back from NET_SNIFFER_ADDR to getDetectAddr(), caching the result whichever source it
     * came from.
     */
    static String getSnifferAddr() {
        if (!NetUtils.isAvaliableAddr(netSnifferAddr)) {
            netSnifferAddr = getStringWithDefault("NET_SNIFFER_ADDR", "");
            if (!NetUtils.isAvaliableAddr(netSnifferAddr)) {
                netSnifferAddr = getDetectAddr();
            }
        }
        return netSnifferAddr;
    }

    /**
     * Picks the list for the network type, then the entry at index, clamped to the last entry and
     * raised to at least 100. Example with {50, 300, 800}: index 0 gives 100, index 1 gives 300,
     * index 5 gives 800. None and any other unlisted type return 0 without reading a list.
     */
    static int getSnifferDelay(NetType nt, NetSubType st, int index) {
        if (netSnifferDelays == null) {
            netSnifferDelays = getIntArrayWithDefault("NET_SNIFFER_DELAYS", NetConstant.NET_SNIFFER_DELAYS_DEFAULT);
        }

        int[] delays;
        if (NetType.WIFI == nt) {
            if (netSnifferDelaysWifi == null) {
                netSnifferDelaysWifi = getIntArrayWithDefault("NET_SNIFFER_DELAYS_WIFI", netSnifferDelays);
            }
            delays = netSnifferDelaysWifi;
        } else if (NetType.Mobile == nt) {
            if (netSnifferDelaysMobile == null) {
                netSnifferDelaysMobile = getIntArrayWithDefault("NET_SNIFFER_DELAYS_MOBILE", netSnifferDelays);
            }
            delays = netSnifferDelaysMobile;
        } else if (NetType.Bluetooth == nt) {
            if (netSnifferDelaysBluetooth == null) {
                netSnifferDelaysBluetooth = getIntArrayWithDefault("NET_SNIFFER_DELAYS_BLUETOOTH", netSnifferDelays);
            }
            delays = netSnifferDelaysBluetooth;
        } else if (NetType.Ether == nt) {
            if (netSnifferDelaysEther == null) {
                netSnifferDelaysEther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_ETHER", netSnifferDelays);
            }
            delays = netSnifferDelaysEther;
        } else if (NetType.Virtual == nt) {
            if (netSnifferDelaysVirtual == null) {
                netSnifferDelaysVirtual = getIntArrayWithDefault("NET_SNIFFER_DELAYS_VIRTUAL", netSnifferDelays);
            }
            delays = netSnifferDelaysVirtual;
        } else if (NetType.Other == nt || NetType.Unknow == nt) {
            if (netSnifferDelaysOther == null) {
                netSnifferDelaysOther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_OTHER", netSnifferDelays);
            }
            delays = netSnifferDelaysOther;
        } else if (NetType.None == nt) {
            return 0;
        } else {
            return 0;
        }

        // Only an index past the end is clamped; index must not be negative.
        if (delays.length <= index) {
            index = delays.length - 1;
        }

        // Delays are never shorter than 100
        int ret = delays[index];
        if (100 > ret) {
            ret = 100;
        }

        return ret;
    }

    /**
     * Null or empty counts as not loaded; falls back from NET_SNIFFER_MAGIC to getDetectMagic(),
     * which can itself return null.
     */
    static String getSnifferMagic() {
        if (netSnifferMagic == null || netSnifferMagic.equals("")) {
            netSnifferMagic = getStringWithDefault("NET_SNIFFER_MAGIC", null);
            if (netSnifferMagic == null || netSnifferMagic.equals("")) {
                netSnifferMagic = getDetectMagic();
            }
        }
        return netSnifferMagic;
    }

    /**
     * Parses like getDetectModel, logging the raw name first. A missing or unknown name caches
     * getDetectModel's downgraded result, which is then tested again below against the sniffer
     * URL, magic, address and port.
     */
    static NetModel getSnifferModel() {
        if (netSnifferModel == null) {
            String mObject = getStringWithDefault("NET_SNIFFER_MODEL", null);
            Logger.d("NetParam", "get snifferModel: " + mObject);
            if (mObject != null) {
                if (mObject.equalsIgnoreCase("TCP")) {
                    netSnifferModel = NetModel.Tcp;
                } else if (mObject.equalsIgnoreCase("ICMP")) {
                    netSnifferModel = NetModel.Icmp;
                } else if (mObject.equalsIgnoreCase("DUMMY")) {
                    netSnifferModel = NetModel.Dummy;
                } else if (mObject.equalsIgnoreCase("HTTP")) {
                    netSnifferModel = NetModel.Http;
                } else if (mObject.equalsIgnoreCase("SYSTEM")) {
                    netSnifferModel = NetModel.System;
                } else {
                    netSnifferModel = getDetectModel();
                }
            } else {
                netSnifferModel = getDetectModel();
            }
        }
        // The downgrade uses the sniffer getters, so a detect model of Tcp can still become Dummy
        // here when the sniffer port resolves to 0.
        NetModel ret = netSnifferModel;
        if (NetModel.Http == ret && (StringUtil.isNullOrEmpty(getSnifferUrl()) || StringUtil.isNullOrEmpty(getSnifferMagic()))) {
            ret = NetModel.Tcp;
        }
        if (NetModel.Tcp == ret && (StringUtil.isNullOrEmpty(getSnifferAddr()) || getSnifferPort() == 0)) {
            ret = NetModel.Dummy;
        }
        Logger.d("NetParam", "getSnifferModel: " + ret);
        return ret;
    }

    /**
     * Falls back from NET_SNIFFER_PORT to getDetectPort(); a result of 0 makes getSnifferModel
     * turn Tcp into Dummy.
     */
    static int getSnifferPort() {
        if (!NetUtils.isAvaliablePort(netSnifferPort)) {
            netSnifferPort = getIntWithDefault("NET_SNIFFER_PORT", 0);
            if (!NetUtils.isAvaliablePort(netSnifferPort)) {
                netSnifferPort = getDetectPort();
            }
        }
        return netSnifferPort;
    }

    /**
     * The base count defaults to 8 and seeds each per-type count; Unknow shares the Other field,
     * and None or any unlisted type returns 0.
     */
    static int getSnifferRetry(NetType nt, NetSubType st) {
        if (netSnifferRetry <= 0) {
            netSnifferRetry = getIntWithDefault("NET_SNIFFER_RETRY", 8);
        }
        if (NetType.WIFI == nt) {
            if (netSnifferRetryWifi <= 0) {
                netSnifferRetryWifi = getIntWithDefault("NET_SNIFFER_RETRY_WIFI", netSnifferRetry);
            }
            return netSnifferRetryWifi;
        } else if (NetType.Mobile == nt) {
            if (netSnifferRetryMobile <= 0) {
                netSnifferRetryMobile = getIntWithDefault("NET_SNIFFER_RETRY_MOBILE", netSnifferRetry);
            }
            return netSnifferRetryMobile;
        } else if (NetType.Bluetooth == nt) {
            if (netSnifferRetryBluetooth <= 0) {
                netSnifferRetryBluetooth = getIntWithDefault("NET_SNIFFER_RETRY_BLUETOOTH", netSnifferRetry);
            }
            return netSnifferRetryBluetooth;
        } else if (NetType.Ether == nt) {
            if (netSnifferRetryEther <= 0) {
                netSnifferRetryEther = getIntWithDefault("NET_SNIFFER_RETRY_ETHER", netSnifferRetry);
            }
            return netSnifferRetryEther;
        } else if (NetType.Virtual == nt) {
            if (netSnifferRetryVirtual <= 0) {
                netSnifferRetryVirtual = getIntWithDefault("NET_SNIFFER_RETRY_VIRTUAL", netSnifferRetry);
            }
            return netSnifferRetryVirtual;
        } else if (NetType.Other == nt || NetType.Unknow == nt) {
            if (netSnifferRetryOther <= 0) {
                netSnifferRetryOther = getIntWithDefault("NET_SNIFFER_RETRY_OTHER", netSnifferRetry);
            }
            return netSnifferRetryOther;
        } else if (NetType.None == nt) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Falls back to the NET_DETECT_URL key read directly rather than through getDetectUrl(), so
     * this call does not fill netDetectUrl.
     */
    static String getSnifferUrl() {
        if (!NetUtils.isAvaliableUrl(netSnifferUrl)) {
            netSnifferUrl = getStringWithDefault("NET_SNIFFER_URL", "");
            if (!NetUtils.isAvaliableUrl(netSnifferUrl)) {
                netSnifferUrl = getStringWithDefault("NET_DETECT_URL", "");
            }
        }
        return netSnifferUrl;
    }

    /**
     * Null and empty both give defValue; nothing is cached here, so each call reads McsConfig.
     */
    static String getStringWithDefault(String key, String defValue) {
        String mObject = McsConfig.get(key);
        if (mObject == null || mObject.equals("")) {
            return defValue;
        }
        return mObject;
    }

    static int getTimeout(NetType nt, NetSubType st) {
        // netDetectTimeout starts at 0 and reset() restores 0. NET_DETECT_TIMEOUT is therefore
        // read on first use, with 2000 as its default, and the per-type keys default to it.
        if (netDetectTimeout <= 0) {
            netDetectTimeout = getIntWithDefault("NET_DETECT_TIMEOUT", 2000);
        }
        // Each type's timeout is loaded once and defaults to the base; None and any unlisted type
        // return 0 instead of a timeout.
        if (NetType.WIFI == nt) {
            if (netDetectTimeoutWifi <= 0) {
                netDetectTimeoutWifi = getIntWithDefault("NET_DETECT_TIMEOUT_WIFI", netDetectTimeout);
            }
            return netDetectTimeoutWifi;
        } else if (NetType.Mobile == nt) {
            if (netDetectTimeoutMobile <= 0) {
                netDetectTimeoutMobile = getIntWithDefault("NET_DETECT_TIMEOUT_MOBILE", netDetectTimeout);
            }
            return netDetectTimeoutMobile;
        } else if (NetType.Bluetooth == nt) {
            if (netDetectTimeoutBluetooth <= 0) {
                netDetectTimeoutBluetooth = getIntWithDefault("NET_DETECT_TIMEOUT_BLUETOOTH", netDetectTimeout);
            }
            return netDetectTimeoutBluetooth;
        } else if (NetType.Ether == nt) {
            if (netDetectTimeoutEther <= 0) {
                netDetectTimeoutEther = getIntWithDefault("NET_DETECT_TIMEOUT_ETHER", netDetectTimeout);
            }
            return netDetectTimeoutEther;
        } else if (NetType.Virtual == nt) {
            if (netDetectTimeoutVirtual <= 0) {
                netDetectTimeoutVirtual = getIntWithDefault("NET_DETECT_TIMEOUT_VIRTUAL", netDetectTimeout);
            }
            return netDetectTimeoutVirtual;
        } else if (NetType.Other == nt || NetType.Unknow == nt) {
            if (netDetectTimeoutOther <= 0) {
                netDetectTimeoutOther = getIntWithDefault("NET_DETECT_TIMEOUT_OTHER", netDetectTimeout);
            }
            return netDetectTimeoutOther;
        } else if (NetType.None == nt) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Puts every field back to its "not loaded" state so the next getter reads McsConfig again.
     * netDetectTimeout goes back to 0, matching its initial value.
     */
    static void reset() {
        netReportType = null;

        //Normal signal threshold
        netSignalNormalWifi = -100000;
        netSignalNormalMobile = -100000;
        netSignalNormalGsm = -100000;
        netSignalNormalCdma = -100000;
        netSignalNormalEvdo = -100000;

        //Poor signal threshold
        netSignalPoorWifi = -100000;
        netSignalPoorMobile = -100000;
        netSignalPoorGsm = -100000;
        netSignalPoorCdma = -100000;
        netSignalPoorEvdo = -100000;

        //Reachability detect parameter
        netDetectModel = null;//TCP, ICMP, DUMMY, HTTP, SYSTEM
        // Addresses go back to an empty string although they start as null; either way the next
        // getter tests them with NetUtils.isAvaliableAddr.
        netDetectAddr = "";//Address Or Domain
        netDetectPort = 0;
        netDetectUrl = null;
        netDetectMagic = null;
        netDetectTimeout = 0;
        netDetectTimeoutWifi = 0;
        netDetectTimeoutMobile = 0;
        netDetectTimeoutBluetooth = 0;
        netDetectTimeoutEther = 0;
        netDetectTimeoutVirtual = 0;
        netDetectTimeoutOther = 0;

        //Reachability sniffer parameter
        netSnifferModel = null;//TCP, ICMP, DUMMY, HTTP, SYSTEM
        netSnifferAddr = "";//Address Or Domain
        netSnifferPort = 0;
        netSnifferUrl = null;
        netSnifferMagic = null;
        netSnifferRetry = 0;
        netSnifferRetryBluetooth = 0;
        netSnifferRetryEther = 0;
        netSnifferRetryMobile = 0;
        netSnifferRetryOther = 0;
        netSnifferRetryVirtual = 0;
        netSnifferRetryWifi = 0;
        // Clearing the base and per-type arrays together drops any shared array references, so
        // every list is parsed again on next use.
        netSnifferDelays = null;
        netSnifferDelaysBluetooth = null;
        netSnifferDelaysEther = null;
        netSnifferDelaysMobile = null;
        netSnifferDelaysOther = null;
        netSnifferDelaysVirtual = null;
        netSnifferDelaysWifi = null;

        //Ping parameter
        netPingModel = null;//TCP, ICMP, DUMMY, HTTP, SYSTEM
        netPingAddr = "";//Address Or Domain
        netPingPort = 0;
        netPingCycle = 0;
        netPingThreadsPerCycle = 0;
        netPingThreadsPerCycleWifi = 0;
        netPingThreadsPerCycleMobile = 0;
        netPingThreadsPerCycleOther = 0;
        netPingPacketPerThread = 0;
        netPingPacketPerThreadWifi = 0;
        netPingPacketPerThreadMobile = 0;
        netPingPacketPerThreadOther = 0;
        netPingPacketInterval = 0;
        netPingPacketIntervalWifi = 0;
        netPingPacketIntervalMobile = 0;
        netPingPacketIntervalOther = 0;
    }

}
