package com.huawei.mcs.api.patch.exception;

/**
 * A request parameter is wrong.
 */
public class TepParamErrorException extends Exception
{
    public TepParamErrorException(String message)
    {
        super(message);
    }
}
