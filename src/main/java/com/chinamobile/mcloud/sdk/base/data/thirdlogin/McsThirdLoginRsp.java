/*
 * Simple XML reads this from the root reply element and ignores elements it does not list, because
 * strict is false.
 */
package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Reply of tellin/thirdlogin.do: result, the account and token logged in, server addresses. */
@Root(name = "root", strict = false)
public class McsThirdLoginRsp {
    /**
     * A primitive long, so a reply without resultCode reads as 0.
     */
    @Element(required = false)
    public long resultCode;
    @Element(required = false)
    public String desc;
    /**
     * The fields from account through provCode are the values that
     * CloudSdkAccountManager.saveUserInfo keeps.
     */
    @Element(required = false)
    public String account;
    @Element(required = false)
    public String token;
    @Element(required = false)
    public String userID;
    @Element(required = false)
    public String areaCode;
    @Element(required = false)
    public String provCode;
    @Element(required = false)
    public McsServiceInfo serverinfo;
}
