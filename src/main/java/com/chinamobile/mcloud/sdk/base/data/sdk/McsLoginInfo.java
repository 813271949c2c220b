/*
 * Plain holder that the host fills through setters before handing it to the SDK; nothing here
 * checks or derives a value. Every field is null until set, except pintype, which starts at 9, and
 * showUnRegisterDialog, which starts false.
 */
package com.chinamobile.mcloud.sdk.base.data.sdk;

/**
 * What the host gives the SDK to log in: the account (passid) and token, the client's version
 * and channel values, and the modules it shows.
 */
public class McsLoginInfo {
    /**
     * Stored exactly as given, with no trimming or null check.
     */
    private String passid;
    private String ssoToken;
    /**
     * Defaults to 9, so a host that never calls setPintype keeps 9.
     */
    private int pintype = 9;
    private String versionCode;
    private String clientType;
    private String cpid;
    private String channel;
    private String ssoKey;
    private String sdk_channel;
    private String weChatAppId;
    private String memberLinkUrl;
    /**
     * The modules the host shows; null until setCloudModuleTypes is called.
     */
    private McsCloudModuleType[] cloudModuleTypes;
    private boolean showUnRegisterDialog;

    public String getPassid() {
        return passid;
    }

    public void setPassid(String passid) {
        this.passid = passid;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public int getPintype() {
        return pintype;
    }

    public void setPintype(int pintype) {
        this.pintype = pintype;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSsoKey() {
        return ssoKey;
    }

    public void setSsoKey(String ssoKey) {
        this.ssoKey = ssoKey;
    }

    public String getSdk_channel() {
        return sdk_channel;
    }

    public void setSdk_channel(String sdk_channel) {
        this.sdk_channel = sdk_channel;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public String getMemberLinkUrl() {
        return memberLinkUrl;
    }

    public void setMemberLinkUrl(String memberLinkUrl) {
        this.memberLinkUrl = memberLinkUrl;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to its elements is seen by
     * every later reader.
     */
    public McsCloudModuleType[] getCloudModuleTypes() {
        return cloudModuleTypes;
    }

    /**
     * Keeps the caller's array without copying it, so later changes the caller makes to that array
     * show up here too.
     */
    public void setCloudModuleTypes(McsCloudModuleType[] cloudModuleTypes) {
        this.cloudModuleTypes = cloudModuleTypes;
    }

    public boolean isShowUnRegisterDialog() {
        return showUnRegisterDialog;
    }

    public void setShowUnRegisterDialog(boolean showUnRegisterDialog) {
        this.showUnRegisterDialog = showUnRegisterDialog;
    }
}
