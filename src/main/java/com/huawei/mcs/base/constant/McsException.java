package com.huawei.mcs.base.constant;

/**
 * A request cannot be built or parsed; carries the error kind and a code.
 */
public class McsException extends Exception
{
    public final McsError error;

    public final int code;

    public McsException(McsError error, String message, int code)
    {
        super(message);
        this.error = error;
        this.code = code;
    }
}
