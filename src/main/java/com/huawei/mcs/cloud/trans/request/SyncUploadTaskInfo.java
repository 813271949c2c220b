/*
 * Sends upload-task information to the shared upload/download endpoint and parses the XML reply
 * into output. Unlike the other requests that add a declaration, the body is the packed input
 * alone.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoOutput;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;

public class SyncUploadTaskInfo extends TransRequest{
    private static final String TAG = "SyncUploadTaskInfo";
    public SyncUploadTaskInfoInput input;
    public SyncUploadTaskInfoOutput output;

    public SyncUploadTaskInfo(Object userdata, McsCallback mcsCallback) {
        super(userdata, mcsCallback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input fails with IllegalInputParam before anything is sent.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "syncUploadTaskInfoInput is null", 0);
        }
        return input.pack();
    }

    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // If parsing fails, output keeps its previous value, IllegalOutputParam and a fixed
            // description are stored in result, and 0 is returned either way.
            output = parser.parseXmlString(SyncUploadTaskInfoOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), syncUploadTaskInfoOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to MoveContentCatalogRes failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        return 0;
    }

    protected int onError() {
        return 0;
    }
}
