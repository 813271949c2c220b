package com.huawei.mcs.api.patch.multipleDownload;

/**
 * Told whether a URL is fetched in one piece or in several parallel parts.
 */
public interface DownloadTypeListner
{
    void onSingle();

    void onMultiple();
}
