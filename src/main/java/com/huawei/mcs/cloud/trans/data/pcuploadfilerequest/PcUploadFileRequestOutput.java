/*
 * Maps the pcUploadFileRequest reply onto nested classes with the Simple XML framework: result
 * holds uploadResult, which holds the task id, the redirection URL and a list of newContent
 * entries. Every mapping is non-strict and optional, so unknown elements are skipped and absent
 * ones leave fields null or 0.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Reply of pcUploadFileRequest: the task, the URL the bytes go to, and per file its new id and
 * whether it must be sent (isNeedUpload "1") or the server already holds it ("0").
 */
@Root(name = "result", strict = false)
public class PcUploadFileRequestOutput
{
    @Element(name = "uploadResult", required = false)
    public UploadResult uploadResult;

    @Root(name = "uploadResult", strict = false)
    public static class UploadResult
    {
        @Element(name = "uploadTaskID", required = false)
        public String uploadTaskID;

        @Element(name = "redirectionUrl", required = false)
        public String redirectionUrl;

        @Element(name = "newContentIDList", required = false)
        public NewContentIDList newContentIDList;
    }

    @Root(name = "newContentIDList", strict = false)
    public static class NewContentIDList
    {
        /**
         * inline = true means the newContent elements sit directly inside newContentIDList, with
         * no further wrapper element around them.
         */
        @ElementList(entry = "newContent", inline = true, required = false)
        public List<NewContent> list;
    }

    @Root(name = "newContent", strict = false)
    public static class NewContent
    {
        @Element(name = "contentID", required = false)
        public String contentID;

        @Element(name = "contentName", required = false)
        public String contentName;

        /**
         * Because the field is a long, an absent fileEtag reads as 0, not null; fileVersion
         * behaves the same way.
         */
        @Element(name = "fileEtag", required = false)
        public long fileEtag;

        @Element(name = "fileVersion", required = false)
        public long fileVersion;

        @Element(name = "isNeedUpload", required = false)
        public String isNeedUpload;
    }
}
