package com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

import java.util.List;

/** JSON body of the album getUserInfo call. */
public class GetUserInfoReq {
    public List<CommonAccountInfo> commonAccountInfoList;
}
