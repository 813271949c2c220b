package com.chinamobile.mcloud.sdk.base.data.qryMemberRights;

/** Body of the member rights query. */
public class McsQryMemberRightsReq {
    public McsQryMemberRightsReqObject qryMemberRightsReq;
}
