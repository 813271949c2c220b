package com.chinamobile.mcloud.sdk.backup.bean.sms;

/** One event of the cloud's time line: what happened (type), who did it, in whose space. */
public class EventInfoModel {
    private int eventType;
    private String extInfo;
    private String operator;
    private String eventOwner;
    private String spaceOwner;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /** JSON-like extra data, e.g. {"rsharelst":"+86139...|139..."} for a share. */
    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getEventOwner() {
        return eventOwner;
    }

    public void setEventOwner(String eventOwner) {
        this.eventOwner = eventOwner;
    }

    public String getSpaceOwner() {
        return spaceOwner;
    }

    public void setSpaceOwner(String spaceOwner) {
        this.spaceOwner = spaceOwner;
    }
}
