package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Body of tellin/getDyncPasswd.do: asks for an SMS code for the account. */
@Root(name = "root", strict = false)
public class McsGetDyncPasswdReq {
    @Element(required = false)
    public String account;
    @Element(required = false)
    public String random;
}
