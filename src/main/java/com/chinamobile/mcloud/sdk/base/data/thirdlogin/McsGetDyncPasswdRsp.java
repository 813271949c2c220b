package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Reply of tellin/getDyncPasswd.do; result "0" means the code was sent. */
@Root(name = "root", strict = false)
public class McsGetDyncPasswdRsp {
    @Element(required = false)
    public String result;
    @Element(required = false)
    public String desc;
}
