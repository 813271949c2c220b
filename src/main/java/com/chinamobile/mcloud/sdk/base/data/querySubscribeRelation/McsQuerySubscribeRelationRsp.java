/*
 * Outer result element of the membership reply; the membership list sits one level down.
 */
package com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Reply of VSBO querySubscribeRelationV1. */
@Root(name = "result", strict = false)
public class McsQuerySubscribeRelationRsp {
    /**
     * Starts at -1 so that a reply without resultCode is not read as code 0.
     */
    @Element(required = false)
    public int resultCode = -1;
    @Element(required = false)
    public McsQuerySubscribeRelationRes querySubscribeRelationResp;
}
