package com.huawei.mcs.base.constant;

/**
 * Why an SDK request or operation failed.
 */
public enum McsError
{
    McsError, IllegalInputParam, IllegalOutputParam, xmlParseError, HttpError, NoResponse, SocketError, sdkInnerError,
    stateError, FsNotFound, FsChanged
}
