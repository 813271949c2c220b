/*
 * Holds the settings for one download: a file name, resume settings, a buffer size and a
 * BaseDownloadInput. It is handled as a Request whose getType returns 2, while the upload request
 * returns 1.
 */
package com.huawei.mcs.api.patch.request;

import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.BaseDownloadInput;

public class DownloadRequest extends Request {
    private String fileName;

    /**
     * Breakpoint support and temp-directory use both start enabled, so a caller has to turn them
     * off explicitly.
     */
    private boolean supportBreakpoint = true;

    /**
     * The default is -1, which is also the lowest value the setter lets this field take.
     */
    private long startPosition = -1;

    private BaseDownloadInput baseDownloadInput;

    private boolean usingTempDir = true;

    /**
     * Stays 0 unless setBufferSize is called, and nothing here checks that the value is positive.
     */
    private int bufferSize;

    public BaseDownloadInput getBaseDownloadInput() {
        return this.baseDownloadInput;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getStartPosition() {
        return this.startPosition;
    }

    public int getType() {
        return 2;
    }

    public boolean isSupportBreakpoint() {
        return this.supportBreakpoint;
    }

    public boolean isUsingTempDir() {
        return this.usingTempDir;
    }

    public void setBaseDownloadInput(BaseDownloadInput baseDownloadInput) {
        this.baseDownloadInput = baseDownloadInput;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setStartPosition(long startPosition) {
        // Raises anything below -1 to -1. For example, setStartPosition(-5) stores -1, while 0 or
        // 1024 are stored as given.
        this.startPosition = Math.max(-1L, startPosition);
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
     }

    public void setUsingTempDir(boolean usingTempDir) {
        this.usingTempDir = usingTempDir;
    }
}
