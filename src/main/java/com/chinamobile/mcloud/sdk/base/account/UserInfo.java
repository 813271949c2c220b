package com.chinamobile.mcloud.sdk.base.account;

/**
 * The account logged in to the cloud: phone number, token and the area it belongs to, as the
 * login reply gave them.
 */
public class UserInfo {
    private String account;
    private String token;
    private String userId;
    private String areaCode;
    private String provCode;

    public UserInfo() {
    }

    public UserInfo(String account, String token, String userId, String areaCode, String provCode) {
        this.account = account;
        this.token = token;
        this.userId = userId;
        this.areaCode = areaCode;
        this.provCode = provCode;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getProvCode() {
        return provCode;
    }

    /** Drops the token, so requests made after log out carry none. */
    public void clearCache() {
        token = null;
    }

    public void clearUserInfo() {
        account = null;
        token = null;
        userId = null;
        areaCode = null;
        provCode = null;
    }
}
