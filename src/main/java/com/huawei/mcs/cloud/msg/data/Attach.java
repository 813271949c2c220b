package com.huawei.mcs.cloud.msg.data;

/**
 * An MMS attachment read from the phone: type, name and bytes.
 */
public class Attach
{
    public int type;

    public String name;

    public byte[] datas;
}
