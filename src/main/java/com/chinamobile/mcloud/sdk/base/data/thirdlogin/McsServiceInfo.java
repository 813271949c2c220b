package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Server addresses the login reply hands over. */
@Root(name = "serverinfo", strict = false)
public class McsServiceInfo {
    @Element(required = false)
    public String isboUrl;
    @Element(required = false)
    public String chargeUrl;
}
