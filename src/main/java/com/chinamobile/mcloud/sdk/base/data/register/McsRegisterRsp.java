package com.chinamobile.mcloud.sdk.base.data.register;

/** JSON reply of the album register call. */
public class McsRegisterRsp {
    public String resultCode;
}
