package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

/**
 * The file a download was written to.
 */
public class PcDownloadFileOutput
{
    public String localFilePath;
}
