package com.chinamobile.mcloud.sdk.common.data;

/**
 * One entry of the function card: type 0 a module (id 1 personal cloud, 2 backup, 3 family
 * cloud, 4 share groups), 1 a web page, 2 a mini program.
 */
public class SdkCardFunctionBean {
    public int id;
    public int type;
    public int iconResId;
    public String name;
    public String message;
    public String imgUrl;
    public String linkUrl;
    public String tips;
    public boolean isRead = true;
}
