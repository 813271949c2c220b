package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

import java.io.File;

/**
 * A plain URL download to a local file. Like GetFileFromURL's resume rule, an existing file longer
 * than 10 bytes is continued from its last 10 bytes, which are fetched again.
 */
public class NormalDownLoadInput extends BaseDownloadInput
{
    private final String localFilePath;

    public NormalDownLoadInput(String localFilePath)
    {
        this.localFilePath = localFilePath;
    }

    @Override
    public String getLocalFilePath()
    {
        return localFilePath;
    }

    @Override
    public long getLocalFileOffset()
    {
        File file = new File(localFilePath);
        return file.exists() && file.length() > 10 ? file.length() - 10 : 0;
    }
}
