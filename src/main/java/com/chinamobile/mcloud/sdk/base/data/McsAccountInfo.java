package com.chinamobile.mcloud.sdk.base.data;

/** The account as the ISBO (share group) calls name it: number and type ("1" = phone number). */
public class McsAccountInfo {
    public String accountName;
    public String accountType;
}
