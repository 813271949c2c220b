/*
 * Uploads a local file to input.url over the shared transfer client. createHttpRequest builds the
 * upload request: start offset from the range, content-type, range, source, task-id, size and
 * network-type headers, gzip writing and socket buffer size, with input attached. The target
 * address comes from input.url in createHttpRequest, while getRequestUrl returns an empty string.
 * input must be set before createHttpRequest, which reads it without a null check.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.api.patch.request.UploadRequest;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PcUploadFile extends McsRequest {
    public PcUploadFileInput input;

    public PcUploadFile(Object userdata, McsCallback mcsCallback) {
        super(userdata, mcsCallback);
    }

    @Override
    protected Request createHttpRequest() {
        // Logs the input and the raw upload gzip config value before the request is built.
        Logger.i("PcUploadFile", "createHttpRequest, pcUploadFileInput = " + input
                + "; hiCloud_GZip_Upload = " + McsConfig.getObject("hiCloud_GZip_Upload"));
        UploadRequest request = new UploadRequest();
        request.setRequestUrl(CommonUtil.replaceSpecialStrs(input.url));
        request.setFileName(input.localFilePath);
        // The range must read "start-end", and the text before the first '-' becomes the start
        // offset. For example, "1048576-2097151" starts at byte 1048576. A null range leaves the
        // request's default start. A range with no '-' gives indexOf -1, and substring then
        // throws.
        String range = input.range;
        if(range != null){
            long offset = Long.parseLong(range.substring(0,range.indexOf("-")));
            request.setStartPosition(offset);
        }
        // These headers are added from input as they are, including the Range string used above.
        request.addRequestProperty("Content-Type", input.contentType);
        request.addRequestProperty("Range", input.range);
        String release = McsConfig.get("mcs_application_release");
        request.addRequestProperty("x-MM-Source", (StringUtil.isNullOrEmpty(release)) ? "000" : release);
        request.addRequestProperty("UploadtaskID", input.uploadTaskID);
        request.addRequestProperty("contentSize", input.contentSize);

        int netType = NetworkUtil.getNetType(McsRuntime.getContext());
        // A network type of 0 sends no x-NetType header.
        if(netType != 0) {
            request.addRequestProperty("x-NetType", String.valueOf(netType));
        }

        // Gzip writing needs both conditions: the path must pass the compress check and the upload
        // gzip config value must be true.
        if(GzipConfigUtil.checkCompress(input.localFilePath) && (boolean) McsConfig.getObject("hiCloud_GZip_Upload")) {
            request.setWriteWithGzip(true);
        } else {
            request.setWriteWithGzip(false);
        }

        // Integer.valueOf throws NumberFormatException if the buffer-size config is missing or not
        // numeric.
        request.setSocketBufferSize(Integer
                .valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        request.setInput(input);
        return request;
    }

    public void setLocalPath(String mLocalPath) {
        // Stores the path in the base class field mLocalPath.
        this.mLocalPath = mLocalPath;
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        mHttpClient = McsClient.getTransHttpClient();
        // Without a transfer client, the request fails with McsError before anything is sent.
        if (mHttpClient == null) {
            throw new McsException(McsError.McsError, "httpClient is null", 0);
        }

        return mHttpClient;
    }

    @Override
    protected String getRequestUrl() {
        return "";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileInput is null", 0);
        }
        return input.pack();
    }

    protected int onSuccess() {
        return 0;
    }

    protected int onError() {
        return 0;
    }
}
