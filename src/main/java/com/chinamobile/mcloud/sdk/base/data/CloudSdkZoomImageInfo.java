package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/** A picture in the zoom viewer: type 3 is a video cover; the cached, big and small sources. */
public class CloudSdkZoomImageInfo implements Serializable {
    public int type;
    public String name;
    public String cachePath;
    public String bigPah;
    public String smallPath;
}
