package com.huawei.mcs.cloud.trans.data.pcuploadfile;

import com.huawei.mcs.base.request.McsInput;

/**
 * Upload of a local file's bytes to the URL the server gave: range "from-to", the bytes already on
 * the server (transSize), the task id and the sizes.
 */
public class PcUploadFileInput extends McsInput implements BaseUploadInput
{
    public String url;

    public String localFilePath;

    public String range;

    public String contentType;

    public String uploadTaskID;

    public String contentSize;

    public String contentLength;

    public long transSize;

    @Override
    public String pack()
    {
        return null;
    }

    @Override
    public String getContentType()
    {
        return contentType;
    }

    @Override
    public String getRange()
    {
        return range;
    }

    @Override
    public String getUploadTaskId()
    {
        return uploadTaskID;
    }

    @Override
    public String getContentSize()
    {
        return contentSize;
    }

    @Override
    public long getTransSize()
    {
        return transSize;
    }

    @Override
    public String getLocalPath()
    {
        return localFilePath;
    }

    @Override
    public String toString()
    {
        return "PcUploadFileInput{url=" + url + ", localFilePath=" + localFilePath + ", range=" + range
            + ", uploadTaskID=" + uploadTaskID + ", contentSize=" + contentSize + ", transSize=" + transSize + "}";
    }
}
