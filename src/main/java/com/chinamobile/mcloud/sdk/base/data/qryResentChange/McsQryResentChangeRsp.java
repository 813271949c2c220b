/*
 * Simple XML reads resultCode from the result root's attribute, -1 when absent, and reads the
 * qryResentChangeRsp element into the nested object.
 */
package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** Reply of qryResentChange: the days with changes, newest first. */
@Root(name = "result", strict = false)
public class McsQryResentChangeRsp {
    @Attribute(required = false)
    public int resultCode = -1;
    @Element(name = "qryResentChangeRsp", required = false)
    public QryResentChangeRspObject qryResentChangeRspObject;

    @Root(strict = false)
    public static class QryResentChangeRspObject {
        /**
         * With inline = true the dayChangeInfo elements sit directly inside qryResentChangeRsp
         * with no wrapping list element; items stays null when there are none.
         */
        @ElementList(entry = "dayChangeInfo", inline = true, required = false)
        public List<McsdayChangeInfo> items;
    }
}
