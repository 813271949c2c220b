package com.huawei.mcs.cloud.trans.base.constant;

/**
 * Transfer constants: the quality a photo is uploaded in.
 */
public final class TransConstant
{
    public enum Quality
    {
        original, compressed
    }

    private TransConstant()
    {
    }
}
