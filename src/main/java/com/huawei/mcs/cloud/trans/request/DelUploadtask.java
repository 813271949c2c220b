/*
 * Builds the request that deletes an upload task. It posts the packed DelUploadtaskInput to the
 * shared upload/download endpoint and does no extra work on success or error.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;

public class DelUploadtask extends TransRequest {
    public DelUploadtaskInput input;

    public DelUploadtask(Object userdata, McsCallback mcsCallback) {
        super(userdata, mcsCallback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @Override
    protected String getRequestBody() throws McsException {

        // input must be assigned before the body is built; if it is null, the request fails with
        // IllegalInputParam.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "delUploadtaskInput is null", 0);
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
