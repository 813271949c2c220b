/*
 * Maps one contractSubscription entry of the membership reply. Unknown child elements are skipped
 * because strict is false.
 */
package com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** One membership the account subscribed to. */
@Root(name = "contractSubscription", strict = false)
public class McsContractSubscription {
    @Element(required = false)
    public String productOfferingID;
}
