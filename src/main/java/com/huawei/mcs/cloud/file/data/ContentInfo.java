/*
 * XML binding for one file record in server replies, read with unknown elements skipped and every
 * element optional, so a missing value keeps null or 0. GetFileInfo hands a list of these to the
 * cache writer and then reads each back by contentID. Sizes, etags and versions come as longs,
 * while the file cache model stores etag and version as strings.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.cloud.Exif;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A cloud file as the server describes it.
 */
@Root(name = "contentInfo", strict = false)
public class ContentInfo
{
    @Element(name = "contentID", required = false)
    public String contentID;

    @Element(name = "contentName", required = false)
    public String contentName;

    @Element(name = "contentSuffix", required = false)
    public String contentSuffix;

    @Element(name = "contentSize", required = false)
    public long contentSize;

    @Element(name = "contentType", required = false)
    public int contentType;

    @Element(name = "digest", required = false)
    public String digest;

    @Element(name = "fileEtag", required = false)
    public long fileEtag;

    @Element(name = "fileVersion", required = false)
    public long fileVersion;

    /**
     * Spelled with a lower-case "Id", unlike catalogID in CatalogInfo; the binding matches names
     * exactly, so a different spelling in the reply would leave this null.
     */
    @Element(name = "parentCatalogId", required = false)
    public String parentCatalogId;

    @Element(name = "thumbnailURL", required = false)
    public String thumbnailURL;

    @Element(name = "bigthumbnailURL", required = false)
    public String bigthumbnailURL;

    @Element(name = "presentURL", required = false)
    public String presentURL;

    @Element(name = "presentLURL", required = false)
    public String presentLURL;

    @Element(name = "presentHURL", required = false)
    public String presentHURL;

    @Element(name = "updateTime", required = false)
    public String updateTime;

    @Element(name = "uploadTime", required = false)
    public String uploadTime;

    /**
     * Nested element bound by its own class; a reply without exif leaves this null.
     */
    @Element(name = "exif", required = false)
    public Exif exif;

    /**
     * Read as a plain integer; no value is checked or interpreted in this class.
     */
    @Element(name = "safestate", required = false)
    public int safestate;

    @Element(name = "moved", required = false)
    public int moved;

    @Element(name = "tombstoned", required = false)
    public int tombstoned;
}
