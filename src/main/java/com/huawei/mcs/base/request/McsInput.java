package com.huawei.mcs.base.request;

import com.huawei.mcs.base.constant.McsException;

/**
 * Base of the request input beans: pack() gives the XML body.
 */
public abstract class McsInput
{
    public abstract String pack() throws McsException;
}
