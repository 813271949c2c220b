package com.huawei.mcs.cloud.trans.base.db.util;

import com.huawei.mcs.cloud.trans.node.TransNode;

/** Which transfer kinds send files to the cloud and which fetch them. */
public final class TransTypeUtil
{
    private TransTypeUtil()
    {
    }

    public static boolean isCloudUploadTask(TransNode.Type type)
    {
        return type == TransNode.Type.upload || type == TransNode.Type.groupShareUpload
            || type == TransNode.Type.safeBoxUpload;
    }

    public static boolean isCloudDonwloadTask(TransNode.Type type)
    {
        return type == TransNode.Type.download || type == TransNode.Type.groupShareDownload
            || type == TransNode.Type.safeBoxDownload;
    }

    /** Every kind that writes a file on the phone, URL and thumbnail downloads included. */
    public static boolean isDownloadTask(TransNode.Type type)
    {
        return isCloudDonwloadTask(type) || type == TransNode.Type.downloadURL
            || type == TransNode.Type.downloadThumbnail;
    }
}
