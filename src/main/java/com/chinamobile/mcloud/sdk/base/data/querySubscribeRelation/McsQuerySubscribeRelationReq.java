/*
 * Simple XML writes this bean as a querySubscribeRelationReq element and leaves out any string
 * field that is null.
 */
package com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Body of VSBO querySubscribeRelationV1. */
@Root(name = "querySubscribeRelationReq", strict = false)
public class McsQuerySubscribeRelationReq {
    @Element(required = false)
    public String userId;
    /**
     * This is a primitive long, so it is always written, as 0 when it was never set.
     */
    @Element(required = false)
    public long who;
    @Element(required = false)
    public String productOfferingID;
}
