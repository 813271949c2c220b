/*
 * Maps the syncUploadTaskInfo reply into arrays with the Simple XML framework: uploadInfos wraps
 * uploadInfo entries, and each entry holds its own fileUploadInfos array. The mappings are
 * non-strict and optional, so unknown elements are skipped and missing ones stay null.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Reply of syncUploadTaskInfo: per task its upload URL and, per file, the bytes received (pgs).
 */
@Root(name = "result", strict = false)
public class SyncUploadTaskInfoOutput
{
    @ElementArray(name = "uploadInfos", entry = "uploadInfo", required = false)
    public UploadInfo[] uploadInfos;

    @Root(name = "uploadInfo", strict = false)
    public static class UploadInfo
    {
        @Element(name = "taskID", required = false)
        public String taskID;

        @Element(name = "uploadURL", required = false)
        public String uploadURL;

        @ElementArray(name = "fileUploadInfos", entry = "fileUploadInfo", required = false)
        public FileUploadInfo[] fileUploadInfos;
    }

    @Root(name = "fileUploadInfo", strict = false)
    public static class FileUploadInfo
    {
        @Element(name = "contentID", required = false)
        public String contentID;

        @Element(name = "fName", required = false)
        public String fName;

        /**
         * pgs stays text, so any numeric use needs parsing first. It is null when the server omits
         * it.
         */
        @Element(name = "pgs", required = false)
        public String pgs;
    }
}
