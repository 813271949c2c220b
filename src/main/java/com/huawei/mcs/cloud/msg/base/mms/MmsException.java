package com.huawei.mcs.cloud.msg.base.mms;

/**
 * An MMS could not be read from or written to the phone's store.
 */
public class MmsException extends Exception
{
    public MmsException(String message)
    {
        super(message);
    }

    public MmsException(Throwable cause)
    {
        super(cause);
    }
}
