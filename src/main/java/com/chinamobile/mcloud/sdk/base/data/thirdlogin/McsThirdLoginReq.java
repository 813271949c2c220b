/*
 * When Simple XML writes this bean, each non-null field becomes a child element of root. Null
 * fields are left out because none is required.
 */
package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Body of tellin/thirdlogin.do: log in by SMS code (pinType 8) or by an SSO token (pinType 9). */
@Root(name = "root", strict = false)
public class McsThirdLoginReq {
    @Element(required = false)
    public String msisdn;
    @Element(required = false)
    public String dycpwd;
    @Element(required = false)
    public String secInfo;
    @Element(required = false)
    public String version;
    @Element(required = false)
    public String clientType;
    @Element(required = false)
    public String cpid;
    /**
     * This is a string, so the login mode number travels as text, such as "8" or "9".
     */
    @Element(required = false)
    public String pinType;
    @Element(required = false)
    public String loginMode;
    @Element(required = false)
    public String extInfo;
    @Element(required = false)
    public String clientkey_decrypt;
}
