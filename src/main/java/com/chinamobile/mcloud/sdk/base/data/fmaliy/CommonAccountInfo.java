package com.chinamobile.mcloud.sdk.base.data.fmaliy;

/** An account as the JSON servers name it: number and type ("1" = phone number). */
public class CommonAccountInfo {
    public String account;
    public String accountType;
}
