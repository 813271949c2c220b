package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

/**
 * Download of a cloud file: its URL, the local file, the Range header and the write offset.
 */
public class PcDownloadFileInput extends BaseDownloadInput
{
    public String url;

    public String localFilePath;

    public String range;

    public long localFileOffset;

    @Override
    public String getLocalFilePath()
    {
        return localFilePath;
    }

    @Override
    public long getLocalFileOffset()
    {
        return localFileOffset;
    }

    public String pack()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return "PcDownloadFileInput{url=" + url + ", localFilePath=" + localFilePath + ", range=" + range + "}";
    }
}
