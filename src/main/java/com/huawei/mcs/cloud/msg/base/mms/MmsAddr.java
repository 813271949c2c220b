package com.huawei.mcs.cloud.msg.base.mms;

/**
 * An address row of an MMS (type 137 = from, 151 = to).
 */
public class MmsAddr
{
    public String address;

    public int type;

    public int charset;
}
