package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

import java.io.File;

/**
 * A plain URL download to a local file, continued after the bytes the file already holds.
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
        return file.exists() ? file.length() : 0;
    }
}
