package com.huawei.mcs.ability.net;

/**
 * Told each time the detected network changes.
 */
public interface NetMonitorCallback
{
    int netMonitorCallback(NetInfo netInfo);
}
