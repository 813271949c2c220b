package com.chinamobile.mcloud.sdk.base.data.qryMemberRights;

import java.util.List;

/** Reply of the member rights query. */
public class McsQryMemberRightsRsp {
    public int resultCode;
    public List<String> memberRightsList;
}
