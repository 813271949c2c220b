package com.huawei.mcs.cloud.trans.data.downloadrequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of downloadRequest: the URL the file's bytes are read from.
 */
@Root(name = "result", strict = false)
public class DownloadRequestOutput
{
    @Element(name = "downloadURL", required = false)
    public String downloadURL;
}
