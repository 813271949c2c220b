package com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.Result;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ServiceDiskInfo;

/** JSON reply of the album getUserInfo call. */
public class GetUserInfoRsp {
    public Result result;
    public ServiceDiskInfo serviceDiskInfo;
}
