package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

/**
 * Where a download is written: the local file and the offset the received bytes start at.
 */
public abstract class BaseDownloadInput
{
    public abstract String getLocalFilePath();

    public abstract long getLocalFileOffset();
}
