/*
 * Carries an upload's file name, start position and BaseUploadInput as a Request sent with POST.
 * getType returns 1, while the download request returns 2.
 */
package com.huawei.mcs.api.patch.request;

import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.BaseUploadInput;

public class UploadRequest extends Request {
    private String fileName;

    private BaseUploadInput input;

    /**
     * Defaults to 0 and, unlike the download request's start position, is stored without clamping.
     */
    private long startPosition;

    public UploadRequest() {
        // Setting the method in the constructor makes every instance a POST before any setter
        // runs.
        setRequestMethod("POST");
     }

    public String getFileName() {
        return this.fileName;
    }

    public BaseUploadInput getInput() {
        return this.input;
    }

    public long getStartPosition() {
        return this.startPosition;
    }

    public int getType() {
        return 1;
     }

    public void setFileName(String fileName) {
        this.fileName = fileName;
     }

    public void setInput(BaseUploadInput input) {
        this.input = input;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }
}
