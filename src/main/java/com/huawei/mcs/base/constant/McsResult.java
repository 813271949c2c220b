package com.huawei.mcs.base.constant;

/**
 * Outcome of an SDK request or operation: error kind, server code and text, HTTP code.
 */
public class McsResult
{
    public McsError mcsError;

    public String mcsCode;

    public String mcsDesc;

    public String httpCode;

    @Override
    public String toString()
    {
        return "McsResult{mcsError=" + mcsError + ", mcsCode=" + mcsCode + ", mcsDesc=" + mcsDesc + ", httpCode="
            + httpCode + "}";
    }
}
