package com.huawei.mcs.api.patch.multipleDownload;

/**
 * Progress, end and failure of a multi-part download.
 */
public interface DownloadListner
{
    void onFinished();

    void onError();

    void onProgress(long completeSize, long fileSize);
}
