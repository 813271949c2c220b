package com.huawei.mcs.base.constant;

/**
 * State of an SDK request, operation or transfer node.
 */
public enum McsStatus
{
    waitting, pendding, running, sending, paused, failed, canceled, succeed
}
