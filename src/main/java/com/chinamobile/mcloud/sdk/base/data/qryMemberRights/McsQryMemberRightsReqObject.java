package com.chinamobile.mcloud.sdk.base.data.qryMemberRights;

import com.chinamobile.mcloud.sdk.base.data.McsPageInfo;

import java.util.List;

/** The member rights asked about, one page of them. */
public class McsQryMemberRightsReqObject {
    public McsPageInfo pageInfo;
    public List<String> memberRightsList;
}
