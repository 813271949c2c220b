/*
 * Downloads a file directly from input.url to a local path over the shared transfer client, not
 * through an endpoint path. createHttpRequest builds the transfer request: resume range,
 * network-type and source headers, gzip writing and socket buffer size, with input attached.
 * getHttpClient picks the transfer client and binds this request to it. After the request runs,
 * parseHttpReqHead fills output with the file name the request used. input must be set before
 * createHttpRequest, which reads it without a null check.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.IHttpRequest;
import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileOutput;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class PcDownloadFile extends McsRequest {
    public PcDownloadFileInput input;
    public PcDownloadFileOutput output;

    public PcDownloadFile(Object userdata, McsCallback mcsCallback) {
        super(userdata, mcsCallback);
    }

    @Override
    protected Request createHttpRequest() {
        com.huawei.mcs.api.patch.request.DownloadRequest request = new com.huawei.mcs.api.patch.request.DownloadRequest();
        // Writes straight to input.localFilePath instead of a temporary directory.
        request.setUsingTempDir(false);
        String url = CommonUtil.replaceSpecialStrs(input.url);
        request.setRequestUrl(url);
        request.setFileName(input.localFilePath);
        // A non-empty range turns on resuming: the Range header is sent exactly as given, and
        // writing starts at localFileOffset. The offset is set separately from the header, so the
        // two must describe the same position. Without a range, breakpoint support is off.
        if (!StringUtil.isNullOrEmpty(input.range)) {
            request.addRequestProperty("Range", input.range);
            request.setStartPosition(input.localFileOffset);
            request.setSupportBreakpoint(true);
        } else {
            request.setSupportBreakpoint(false);
        }

        int netType = NetworkUtil.getNetType(McsRuntime.getContext());
        // A network type of 0 sends no x-NetType header.
        if(netType != 0) {
            request.addRequestProperty("x-NetType", String.valueOf(netType));
        }
        String release = McsConfig.get("mcs_application_release");
        // An empty or missing release config sends "000" as the source.
        request.addRequestProperty("x-MM-Source", (StringUtil.isNullOrEmpty(release)) ? "000" : release);

        // Gzip writing needs both conditions: the local path must pass the compress check and the
        // download gzip config value must be true.
        if(GzipConfigUtil.checkCompress(input.localFilePath) && McsConfig.getObjectConvert("hiCloud_GZip_Download", true)) {
            request.setWriteWithGzip(true);
        } else {
            request.setWriteWithGzip(false);
        }

        // Integer.valueOf throws NumberFormatException if the buffer-size config is missing or not
        // numeric, so the value must be set.
        request.setSocketBufferSize(Integer
                .valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        request.setBaseDownloadInput(input);
        return request;
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        mHttpClient = McsClient.getTransHttpClient();
        mHttpClient.setMcsRequest(this);
        if (mHttpClient == null) {
            throw new McsException(McsError.McsError, "httpClient is null", 0);
        }

        return mHttpClient;
    }

    @Override
    protected String getRequestUrl() {
        // Returns the URL field kept by the base class, not input.url.
        return mRequestURL;
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "pcDownloadFileInput is null", 0);
        }
        return input.pack();
    }

    protected int onSuccess() {
        return 0;
    }

    protected int onError() {
        return 0;
    }

    protected int parseHttpReqHead(IHttpRequest request) {
        // Only a request of the download type produces output. Any other request leaves output
        // unchanged, and 0 is returned in both cases.
        if (request instanceof com.huawei.mcs.api.patch.request.DownloadRequest) {
            com.huawei.mcs.api.patch.request.DownloadRequest downloadRequest = (com.huawei.mcs.api.patch.request.DownloadRequest) request;
            output = new PcDownloadFileOutput();
            output.localFilePath = downloadRequest.getFileName();
        }
        return 0;
    }
}
