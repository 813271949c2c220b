package com.huawei.mcs.ability.net;

/**
 * Values of the network detection: kinds of network, their state, signal and quality, and the
 * probe models.
 */
public final class NetConstant
{
    public enum NetType
    {
        None, WIFI, Mobile, Bluetooth, Ether, Virtual, Other, Unknow
    }

    public enum NetSubType
    {
        Unknow, CDMA, EVDO, GPRS, EDGE, HSDPA, HSPA, HSUPA, UMTS
    }

    public enum NetState
    {
        Unknow, Stable, Unstable, Disconnected
    }

    public enum NetSignal
    {
        Unknow, None, Poor, Normal, Strong
    }

    public enum NetQuality
    {
        Unknow, Lost, Bad, Low, Busy3, Busy2, Busy1, Normal, Good, Fine
    }

    public enum NetDither
    {
        Unknow, None, Some, Part, Many
    }

    public enum NetModel
    {
        Tcp, Icmp, Http, System, Dummy
    }

    public enum NetAction
    {
        Progress, Success, Fail, Cancel
    }

    public enum NetReport
    {
        Default, Basic, Any
    }

    public static final NetModel NET_MODEL_DEFAULT = NetModel.Tcp;

    /**
     * Waits (ms) before each sniffer attempt.
     */
    public static final int[] NET_SNIFFER_DELAYS_DEFAULT = {0, 1000, 2000, 4000};

    private NetConstant()
    {
    }
}
