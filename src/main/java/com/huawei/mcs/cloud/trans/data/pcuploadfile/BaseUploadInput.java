package com.huawei.mcs.cloud.trans.data.pcuploadfile;

/**
 * What the upload body and headers are made from.
 */
public interface BaseUploadInput
{
    String getContentType();

    String getRange();

    String getUploadTaskId();

    String getContentSize();

    long getTransSize();

    String getLocalPath();
}
