/*
 * Chooses the HTTP client for each file request: when the file HTTPS setting is stored as true the
 * HTTPS client is used, otherwise the plain client.
 */
package com.huawei.mcs.cloud.file;

import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.OseRequest;

/**
 * Base of the file requests: XML to the OSE server, HTTPS when use_https_hicloud_file.
 */
public abstract class FileRequest extends OseRequest
{
    public FileRequest(Object invoker, McsCallback callback)
    {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient()
    {
        // A missing setting counts as false; a stored value that is not a Boolean throws
        // ClassCastException at the cast.
        Object https = McsConfig.getObject("use_https_hicloud_file");
        return https != null && (Boolean) https ? McsClient.getOseHttpsClient() : McsClient.getOseClient();
    }
}
