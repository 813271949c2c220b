/*
 * Plain Serializable fields with no XML mapping, like McsContentInfo but with lastUpdateTime and
 * no parent folder id.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/** A file of a family cloud. */
public class CloudContent implements Serializable {
    public String contentID;
    public String contentName;
    public String contentSuffix;
    public long contentSize;
    public int contentType;
    public String bigthumbnailURL;
    public String thumbnailURL;
    public String lastUpdateTime;
}
