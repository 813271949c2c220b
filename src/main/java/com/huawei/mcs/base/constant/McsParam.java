package com.huawei.mcs.base.constant;

/**
 * Values carried by a callback event; for progress paramLong is {done, total}.
 */
public class McsParam
{
    public int[] paramInt;

    public long[] paramLong;

    public String[] paramString;

    public Object[] paramObject;
}
