/*
 * Builds the XML body by hand instead of through annotations: msisdn, then the folder ids and the
 * file ids, each in a list carrying a length attribute, and last the destination folder.
 */
package com.chinamobile.mcloud.sdk.base.data.moveContentCatalog;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogIDList;
import com.chinamobile.mcloud.sdk.base.data.McsContentIDList;

/** OSE ICatalog moveContentCatalog: moves folders and files of the account into a folder. */
public class McsMoveContentCatalogReq {
    public String msisdn;
    public McsCatalogIDList catalogInfoList;
    public McsContentIDList contentInfoList;
    public String newcatalogID;

    /** The XML body of the request. */
    public String getBody() {
        StringBuilder sb = new StringBuilder("<moveContentCatalog><moveContentCatalogReq><msisdn>").append(msisdn).append("</msisdn>");
        // length comes from the length field, not the list size, so the caller keeps them equal.
        // For example, length 2 with ids a and b gives <catalogInfoList
        // length="2"><ID>a</ID><ID>b</ID></catalogInfoList>; a null catalogInfoList gives length 0
        // and no IDs.
        sb.append("<catalogInfoList length=\"").append(catalogInfoList == null ? 0 : catalogInfoList.length).append("\">");
        if (catalogInfoList != null) {
            // A non-null catalogInfoList needs a non-null catalogIDList, since the loop goes over
            // it; the same holds for contentIDList below.
            for (String id : catalogInfoList.catalogIDList) {
                sb.append("<ID>").append(id).append("</ID>");
            }
        }
        sb.append("</catalogInfoList><contentInfoList length=\"").append(contentInfoList == null ? 0 : contentInfoList.length).append("\">");
        if (contentInfoList != null) {
            for (String id : contentInfoList.contentIDList) {
                sb.append("<ID>").append(id).append("</ID>");
            }
        }
        return sb.append("</contentInfoList><newcatalogID>").append(newcatalogID)
                .append("</newcatalogID></moveContentCatalogReq></moveContentCatalog>").toString();
    }
}
