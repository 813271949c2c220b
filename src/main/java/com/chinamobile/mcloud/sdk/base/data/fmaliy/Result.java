package com.chinamobile.mcloud.sdk.base.data.fmaliy;

/** Result part of a JSON reply; code "0" is success. */
public class Result {
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
