/*
 * Sends a download request to the shared upload/download endpoint and parses the XML reply into
 * output. The request body is the packed input with an XML declaration in front. needSessionId is
 * fixed at construction and checked when the headers are set.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestOutput;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;

public class DownloadRequest extends TransRequest {
    private static final String TAG = "DownloadRequest";
    private boolean needSessionId;
    public DownloadRequestInput input;
    public DownloadRequestOutput output;

    public DownloadRequest(Object userdata, McsCallback mcsCallback, boolean needSessionId) {
        super(userdata, mcsCallback);
        this.needSessionId = needSessionId;
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "downloadRequestInput is null", 0);
        }

        // The body is the UTF-8 declaration directly followed by whatever pack() returns, with no
        // separator between them.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append(input.pack());
        return sb.toString();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // mcsResponse holds the raw reply text. If parsing fails, output keeps its previous
            // value, the failure is stored as xmlParseError in result rather than thrown, and 0 is
            // returned either way.
            output = parser.parseXmlString(DownloadRequestOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.xmlParseError;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected void setRequestHead() {
        // The parent's headers are set before the session check runs.
        super.setRequestHead();

        if (needSessionId) {
        }
    }
}
