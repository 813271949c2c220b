package com.huawei.mcs.api.patch.multipleDownload;

/**
 * Progress and end of a multi-part download.
 */
public interface DownloadListner
{
    void onFinished();

    void onProgress(long completeSize, long fileSize);
}
