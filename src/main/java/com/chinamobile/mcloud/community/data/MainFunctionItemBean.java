/*
 * Plain data holder for one home-page function entry. It carries a functionId matching one of the
 * FUNCTION_ID constants, a display name, optional tips, a local icon resource, an image URL and a
 * link URL.
 */
package com.chinamobile.mcloud.community.data;

/**
 * 首页功能项
 */
public class MainFunctionItemBean {
    //个人功能
    public static final int FUNCTION_ID_PERSONAL = 101;
    //家庭共享
    public static final int FUNCTION_ID_FAMILY = 102;
    //共享群组
    public static final int FUNCTION_ID_SHARE_GROUP = 103;
    //我的
    public static final int FUNCTION_ID_MINE = 104;
    //备份
    public static final int FUNCTION_ID_BACKUP = 105;
    //成员
    public static final int FUNCTION_ID_MEMBER = 106;
    //微信备份
    public static final int FUNCTION_ID_WEI_XIN_BACKUP = 107;
    //智慧家庭
    public static final int FUNCTION_ID_SMART_HOME = 108;


    public int type = 0;
    //功能项id
    public int functionId;
    //本地资源id
    public int resId = -1;
    //名称
    public String name;
    public String tips;
    //网络图片链接
    public String imgUrl;
    //跳转链接
    public String linkUrl;

    public MainFunctionItemBean() {
    }

    /**
     * Sets only name, functionId and resId; type stays 0, and tips and both URL fields stay null.
     */
    public MainFunctionItemBean(String name, int functionId, int resId) {
        this.name = name;
        this.functionId = functionId;
        this.resId = resId;
    }
}
