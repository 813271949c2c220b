/*
 * Asks the server to set up a file upload. It posts the packed input with an XML declaration in
 * front to the shared upload/download endpoint and parses the XML reply into output. The task type
 * given at construction decides the value of the x-ClientOprType header.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestOutput;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;

public class PcUploadFileRequest extends TransRequest {
    private static final String TAG = "PcUploadFileRequest";
    private TransNode.Type taskType;
    public PcUploadFileRequestInput input;
    public PcUploadFileRequestOutput output;

    public PcUploadFileRequest(Object userdata, McsCallback mcsCallback, TransNode.Type type) {
        super(userdata, mcsCallback);
        taskType = type;
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileRequestInput is null", 0);
        }

        // The body is the UTF-8 declaration directly followed by the packed input.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append(input.pack());
        return sb.toString();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // If parsing fails, output is left unset and the failure is stored as
            // IllegalOutputParam in result; 0 is returned either way.
            output = parser.parseXmlString(PcUploadFileRequestOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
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
        // backup sends "12" and upload sends "11". A null or other task type adds no header. The
        // value goes into the map before the parent's setRequestHead runs.
        if (null != taskType) {
            Logger.i(TAG, "clientOprType: " + taskType);
            switch (taskType) {
                case backup:
                    mRequestHeadMap.put(HEADER_KEY_X_CLIENTOPRTYPE, "12");
                    break;
                case upload:
                    mRequestHeadMap.put(HEADER_KEY_X_CLIENTOPRTYPE, "11");
                    break;
                default:
                    Logger.d(TAG, "setRequestHead switch to default");
                    break;
            }
        }
        super.setRequestHead();
    }

    /**
     * As a final field with a constant initializer, this is a compile-time constant, so its value
     * is available even in calls made during superclass construction.
     */
    private final String HEADER_KEY_X_CLIENTOPRTYPE = "x-ClientOprType";
}
