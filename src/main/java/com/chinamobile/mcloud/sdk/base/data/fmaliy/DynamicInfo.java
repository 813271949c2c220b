package com.chinamobile.mcloud.sdk.base.data.fmaliy;

/** One change in a family cloud: who did it and what. */
public class DynamicInfo {
    public String nickname;
    public String cloudNickName;
    public String msgCotent;
}
