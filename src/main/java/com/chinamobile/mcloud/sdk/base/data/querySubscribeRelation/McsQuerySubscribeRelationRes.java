/*
 * Middle level of the membership reply, between the outer result element and the entries.
 */
package com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** The memberships of the account. */
@Root(name = "querySubscribeRelationResp", strict = false)
public class McsQuerySubscribeRelationRes {
    /**
     * Entries sit inside a contractSubscriptions wrapper. When the wrapper is absent, the list
     * stays null, not empty.
     */
    @ElementList(name = "contractSubscriptions", entry = "contractSubscription", required = false)
    public List<McsContractSubscription> contractSubscriptions;
}
