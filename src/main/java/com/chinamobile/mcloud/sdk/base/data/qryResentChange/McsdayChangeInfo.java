/*
 * Simple XML reads one dayChangeInfo element: date as plain text, and the changed files as
 * McsContentInfo entries.
 */
package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** The files that changed on one day (yyyyMMdd). */
@Root(name = "dayChangeInfo", strict = false)
public class McsdayChangeInfo {
    @Element(required = false)
    public String date;
    /**
     * Not inline, so the entries sit inside a contentList element under dayChangeInfo.
     */
    @ElementList(required = false)
    public List<McsContentInfo> contentList;
}
