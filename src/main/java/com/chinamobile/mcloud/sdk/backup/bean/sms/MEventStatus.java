/*
 * Carries one synchronized item's href, ETag, content type and an event status, where the
 * constants tell local and server-side create, change and remove events apart. Every constructor
 * routes the status through setStatus, so raw codes 200 and 404 are turned into server change and
 * remove events.
 */
package com.chinamobile.mcloud.sdk.backup.bean.sms;

public class MEventStatus {
    public final static int INVALID = -1;

    public final static int DEFAULT = 0;

    public final static int CREATE_FROM_LOCAL = 1;  // 本地发生创建事件

    public final static int CHANGE_FROM_LOCAL = 2;  // 本地发生修改事件

    public final static int REMOVE_FROM_LOCAL = 3;  // 本地发生删除事件

    public final static int CREATE_FROM_SERVER = 4;   // 服务器发生创建事件

    public final static int CHANGE_FROM_SERVER = 5;   // 服务器发生修改事件

    public final static int REMOVE_FROM_SERVER = 6;   // 服务器发生删除事件

    private String href = "";

    private String eTag = "";

    private String contentType = "";

    private int status = 0; // -1表示不可用

    public MEventStatus() {
    }

    public MEventStatus(String href, String etag, int status) {
        this(href, etag, "", status);
    }

    public MEventStatus(String href, String etag, String contentType) {
        this(href, etag, contentType, 0);
    }

    /**
     * The strings are stored as passed, so a null given here is kept, whereas the setters replace
     * null with an empty string.
     */
    public MEventStatus(String m_href, String m_eTag, String m_contentType, int m_status) {
        this.href = m_href;
        this.eTag = m_eTag;
        this.contentType = m_contentType;
        setStatus(m_status);
    }

    private String repairStr(String str) {
        return str == null ? "" : str;
    }

    public String getContentType() {
        return contentType;
    }

    public String getETag() {
        return eTag;
    }

    public String getHref() {
        return href;
    }

    public int getStatus() {
        return status;
    }

    public void setContentType(String contentType) {
        this.contentType = repairStr(contentType);
    }

    public void setETag(String etag) {
        this.eTag = repairStr(etag);
    }

    public void setHref(String href) {
        this.href = repairStr(href);
    }

    /**
     * Example: setStatus(200) stores 5 (CHANGE_FROM_SERVER) and setStatus(404) stores 6
     * (REMOVE_FROM_SERVER); any other value, including the event constants themselves, is stored
     * unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
        switch (this.status) {
            case 200:
                this.status = MEventStatus.CHANGE_FROM_SERVER;
                break;
            case 404:
                this.status = MEventStatus.REMOVE_FROM_SERVER;
                break;
            default:
                break;
        }
    }
}
