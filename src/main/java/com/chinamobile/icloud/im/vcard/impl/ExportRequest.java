package com.chinamobile.icloud.im.vcard.impl;

import android.net.Uri;

/**
 * Where a vCard export goes and in which vCard layout (null for the default).
 */
public class ExportRequest
{
    public final Uri destUri;

    public final String exportType;

    public ExportRequest(Uri destUri)
    {
        this(destUri, null);
    }

    public ExportRequest(Uri destUri, String exportType)
    {
        this.destUri = destUri;
        this.exportType = exportType;
    }
}
