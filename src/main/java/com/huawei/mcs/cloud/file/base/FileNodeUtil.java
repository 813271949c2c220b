/*
 * Translates between the client's FileNode model and the server's numeric content codes and
 * catalog and content records. The covert* methods map types and sort orders to integers and back,
 * with null or unmatched values falling to a fixed default. The parse* methods copy CatalogInfo,
 * ContentInfo and CatalogNode records into new FileNode objects, using covertType for each
 * content's type, and parseCatalogNodeList2FileNode also reads the folder-view cache to fill in
 * remote paths.
 */
package com.huawei.mcs.cloud.file.base;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileNodeUtil {
    /**
     * map fileNode type to content type
     */
    public static int covertFileType(FileNode.Type type) {
        // Null yields -1, the same code as any unmapped type.
        if (type == null) {
            return -1;
        }

        // Not the inverse of covertType: searchByExt maps to 0 and document to 99, yet covertType
        // turns both 0 and 99 back into document.
        switch (type) {
        case document:
            return 99;
        case photo:
            return 1;
        case audio:
            return 2;
        case video:
            return 3;
        case searchByExt:
            return 0;
        default:
            return -1;
        }

    }

    /**
     * map fileNode order type to content order type
     */
    public static int covertSortType(FileNode.Order order) {
        if (order == null) {
            // Null and any order not named below, such as name or phototime, give sort type 1.
            return 1;
        }
        switch (order) {
        // Sort type only picks the field; the direction comes from covertSortDirection, so
        // createdate_revers becomes type 4 with direction 1.
        case createdate:
        case createdate_revers:
            return 4;
        case updatedate:
        case updatedate_revers:
            return 0;
        default:
            return 1;
        }
    }

    /**
     * map fileNode order type to content order direction
     */
    public static int covertSortDirection(FileNode.Order order) {
        if (order == null) {
            return 1;
        }
        // Forward orders give 0, while their _revers counterparts, null and any other order give
        // 1.
        switch (order) {
        case createdate:
        case updatedate:
        case name:
        case phototime:
            return 0;
        default:
            return 1;
        }
    }

    /**
     * map fileNode order type to content order type
     */
    public static int covertSortTypeBySuffix(FileNode.Order order) {
        // Differs from covertSortType: here name maps to 1 and phototime to 4, while createdate
        // and updatedate fall to the default 0.
        if (order == null) {
            return 0;
        }
        switch (order) {
        case name:
        case name_revers:
            return 1;
        case phototime:
        case phototime_revers:
            return 4;
        default:
            return 0;
        }
    }

    /**
     * map content type to file type
     */
    public static FileNode.Type covertType(int type) {
        // Any code other than 1, 2 or 3, including 0 and 99, becomes document, so an unknown
        // content type never yields null.
        switch (type) {
        case 1:
            return FileNode.Type.photo;
        case 2:
            return FileNode.Type.audio;
        case 3:
            return FileNode.Type.video;
        default:
            return FileNode.Type.document;
        }
    }

    /**
     * map CatalogInfo type to FileNode
     */
    public static ArrayList<FileNode> parseCatalogInfoList2FileNode(CatalogInfo[] list) {
        // A null array gives an empty list rather than null.
        ArrayList<FileNode> result = new ArrayList<FileNode>();

        if (list == null) {
            return result;
        }

        // Catalog entries become folder nodes: isFile is false and no size, type or parentID is
        // set.
        for (CatalogInfo info : list) {
            FileNode node = new FileNode();
            node.createTime = info.createTime;
            node.eTag = info.dirEtag;
            node.isFile = false;
            node.id = info.catalogID;
            node.name = info.catalogName;
            node.updateTime = info.updateTime;
            result.add(node);
        }

        return result;
    }

    public static ArrayList<FileNode> parseContentInfoList2FileNode(ContentInfo[] list) {
        ArrayList<FileNode> result = new ArrayList<FileNode>();

        if (list == null) {
            return result;
        }

        for (ContentInfo info : list) {
            FileNode node = new FileNode();
            // The upload time serves as the node's creation time.
            node.createTime = info.uploadTime;
            node.digest = info.digest;
            node.eTag = info.fileEtag;
            node.isFile = true;
            node.id = info.contentID;
            node.name = info.contentName;
            node.size = info.contentSize;
            node.suffix = info.contentSuffix;
            node.thumbnailURL = info.thumbnailURL;
            node.bigThumbURL = info.bigthumbnailURL;
            node.type = FileNodeUtil.covertType(info.contentType);
            node.updateTime = info.updateTime;
            node.version = info.fileVersion;
            // fields is only assigned when EXIF data exists; otherwise it keeps FileNode's own
            // default.
            if (info.exif != null) {
                HashMap<String, String> fields = new HashMap<String, String>();
                fields.put("ExifCreateTime", info.exif.createTime);
                node.fields = fields;
            }

            result.add(node);
        }

        return result;
    }

    public static ArrayList<FileNode> parseContentInfoList2FileNode(List<ContentInfo> list, boolean isGetFileList) {
        ArrayList<FileNode> result = new ArrayList<FileNode>();

        // Both branches copy the same core fields including parentID; the file-list branch also
        // always fills a fields map with the three present URLs and safestate, so ExifCreateTime
        // is one more entry there rather than the map's only one.
        if (isGetFileList) {
            for (ContentInfo info : list) {
                FileNode node = new FileNode();
                node.createTime = info.uploadTime;
                node.digest = info.digest;
                node.eTag = info.fileEtag;
                node.isFile = true;
                node.id = info.contentID;
                node.name = info.contentName;
                node.parentID = info.parentCatalogId;
                node.size = info.contentSize;
                node.suffix = info.contentSuffix;
                node.thumbnailURL = info.thumbnailURL;
                node.bigThumbURL = info.bigthumbnailURL;
                node.type = FileNodeUtil.covertType(info.contentType);
                node.updateTime = info.updateTime;
                node.version = info.fileVersion;
                // Adding before fields is set still works because the list holds the same node
                // reference.
                result.add(node);

                Map<String, String> fields = new HashMap<String, String>();
                fields.put("presentURL", info.presentURL);
                fields.put("presentLURL", info.presentLURL);
                fields.put("presentHURL", info.presentHURL);
                // safestate is stored in its string form so it fits the String-valued map.
                fields.put("safestate", String.valueOf(info.safestate));
                if (info.exif != null) {
                    fields.put("ExifCreateTime", info.exif.createTime);
                }
                node.fields = fields;
            }
        } else {
            for (ContentInfo info : list) {
                FileNode node = new FileNode();
                node.createTime = info.uploadTime;
                node.digest = info.digest;
                node.eTag = info.fileEtag;
                node.isFile = true;
                node.id = info.contentID;
                node.name = info.contentName;
                node.parentID = info.parentCatalogId;
                node.size = info.contentSize;
                node.suffix = info.contentSuffix;
                node.thumbnailURL = info.thumbnailURL;
                node.bigThumbURL = info.bigthumbnailURL;
                node.type = FileNodeUtil.covertType(info.contentType);
                node.updateTime = info.updateTime;
                node.version = info.fileVersion;
                if (info.exif != null) {
                    Map<String, String> fields = new HashMap<String, String>();
                    fields.put("ExifCreateTime", info.exif.createTime);
                    node.fields = fields;
                }
                result.add(node);
            }
        }

        return result;
    }

    public static List<FileNode> parseCatalogNodeList2FileNode(CatalogNode[] list, List<FileNode> result, String parentID) {

        // With no nodes the caller's list is returned unchanged; results are appended to result,
        // not to a fresh list.
        if (list == null) {
            return result;
        }

        for (CatalogNode node : list) {
            // Skips an entry that is the parent itself, so the starting folder is not listed as
            // its own child; parentID must not be null because equals is called on it.
            if (!parentID.equals(node.catalogID)) {
                FileNode catalogNode = new FileNode();
                catalogNode.eTag = node.dirEtag;
                catalogNode.isFile = false;
                catalogNode.id = node.catalogID;
                catalogNode.name = node.catalogName;
                catalogNode.parentID = parentID;

                // The cache is looked up by the parent's ID, so a child named b of a folder cached
                // with remote path /a/ gets /a/b/; without a cache row remotePath stays unset.
                FolderViewFolderCacheModel folderCache = FolderViewFolderCacheTableDb.queryByCatalogId(
                        McsRuntime.getContext(), parentID);
                if (folderCache != null) {
                    catalogNode.remotePath = folderCache.remoteFullpath + node.catalogName + "/";
                }
                result.add(catalogNode);
            }

            if (node.childNodeList != null) {
                // Recurses depth-first with this node as the new parent, so each folder is added
                // before its descendants and all levels end up in one flat list.
                parseCatalogNodeList2FileNode(node.childNodeList, result, node.catalogID);
            }

        }
        return result;
    }
}
