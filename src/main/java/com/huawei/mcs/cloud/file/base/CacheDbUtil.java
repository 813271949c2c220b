/*
 * Keeps a local cache of a remote folder tree in two tables, one for folders and one for files,
 * and turns cached rows back into FileNode objects. Sync results (CatalogInfo, ContentInfo,
 * CatalogNode) become rows whose remoteFullpath is the parent folder's cached path plus the
 * entry's name. After each folder upsert, the paths of the folder's cached subfolders are
 * rewritten recursively. Lookups take a content or catalog ID, a full path starting with "/", or a
 * bare catalog ID ending in "/". Preset folder IDs are mapped to real IDs through a preset table,
 * or, when the mapping is missing, through a blocking XML POST whose answer is stored in that
 * table. getFileNodeListByPath pages a folder's subfolders and files as one list, folders first or
 * files first depending on the sort direction.
 */
package com.huawei.mcs.cloud.file.base;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.HiCloudSdkFolderPresetTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.data.getcataloginfos.GetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class CacheDbUtil {
    public static final String TAG = "CacheDbUtil";
    
    /**
     * Value of sysFlag that marks a fixed folder. convertFolderModelToFileNode turns it into
     * isFixed, and convertFileNodeToFolderModel writes it back when isFixed is set.
     */
    private static final int SYS_CATALOG = 1;
    
    /**
     * Compared with CatalogInfo.tombstoned and ContentInfo.tombstoned. An entry carrying this
     * value is removed from the cache instead of being upserted.
     */
    private static final int TOMBSTONED_DELETE = 1;
    
    /**
     * Compared with the moved field of sync entries. A moved entry is deleted here like a
     * tombstoned one, so it must reappear under its new parent in a later batch to be cached
     * again.
     */
    private static final int MOVE = 1;
    
    /**
     * Suffix of the root catalog ID: the full root ID is the "user_nduid" config value followed by
     * this string. getFileNodeByRemotePath also uses it alone, as a bare ID, when it is given an
     * empty path.
     */
    private static String idndCatalogID = "00019700101000000099";
    
    static {
        // Runs once at class load. A non-empty config value replaces the default suffix, and the
        // field is assigned nowhere else, so later config changes are not seen.
        String idndCatalog = McsConfig.get("hiCloud_userroot_id");
        if (!StringUtil.isNullOrEmpty(idndCatalog)) {
            idndCatalogID = idndCatalog;
        }
    }
    
    /**
     * Applies one batch of folder changes. Moved or tombstoned entries delete the folder by ID;
     * every other entry is built into a model and upserted. The path is computed from the parent
     * row already in the table. A child that arrives before its parent therefore gets "", but when
     * the parent is stored later, updateSubCatalogRemotePath rewrites the child's path from the
     * parent's.
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(List<CatalogInfo> catalogList, String metaDataType,
        String createTime, String syncToken, long syncTime) {
        // 处理目录
        for (CatalogInfo info : catalogList) {
            if (info.moved == MOVE || info.tombstoned == TOMBSTONED_DELETE) {
                FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(), info.catalogID);
                continue;
            }
            
            FolderViewFolderCacheModel catalogModel = new FolderViewFolderCacheModel();
            catalogModel.catalogID = info.catalogID;
            catalogModel.catalogLevel = info.catalogLevel;
            catalogModel.catalogName = info.catalogName;
            // The sort key is the lower-cased name, so sorting ignores case; catalogName must be
            // non-null here.
            catalogModel.catalogSort = info.catalogName.toLowerCase();
            catalogModel.catalogType = info.catalogType;
            catalogModel.dirEtag = String.valueOf(info.dirEtag);
            
            // The token is set on the model only when it is non-empty. Otherwise the model's
            // syncToken field is left as constructed.
            if (!StringUtil.isNullOrEmpty(syncToken)) {
                catalogModel.syncToken = syncToken;
            }
            
            catalogModel.sysFlag = info.isFixedDir;
            catalogModel.updateTime = info.updateTime;
            catalogModel.createTime = info.createTime;
            catalogModel.localUpdateTime = String.valueOf(syncTime);
            catalogModel.parentCatalogID = info.parentCatalogID;
            // The root folder (user id followed by the root suffix) always gets "/" as its path,
            // so that every descendant path can be built from it.
            if (info.catalogID.equals(McsConfig.get("user_nduid") + idndCatalogID)) {
                catalogModel.remoteFullpath = "/";
            }
            else {
                FolderViewFolderCacheModel parent = FolderViewFolderCacheTableDb.queryByCatalogId(
                    McsRuntime.getContext(),
                    info.parentCatalogID);
                // When the parent is uncached or has no path, the folder gets "" instead of a
                // partial path. Example: parent "/Photos/" and name "2020" give "/Photos/2020/".
                if (parent == null || StringUtil.isNullOrEmpty(parent.remoteFullpath)) {
                    catalogModel.remoteFullpath = "";
                }
                else {
                    catalogModel.remoteFullpath = parent.remoteFullpath + info.catalogName + "/";
                }
            }
            // The stored row is read before the upsert so that its etag can be kept as dirEtagOld.
            FolderViewFolderCacheModel oldCatalog = FolderViewFolderCacheTableDb.queryByCatalogId(
                McsRuntime.getContext(),
                info.catalogID);
            
            // Keeps the previous etag next to the new one. Example: stored dirEtag "5" and
            // incoming 7 give dirEtag "7" and dirEtagOld "5", so convertFolderModelToFileNode
            // reports isNeedUpdate. On a first insert both values are equal, so no update is
            // reported.
            catalogModel.dirEtagOld = oldCatalog != null ? oldCatalog.dirEtag : String.valueOf(info.dirEtag);
            
            FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(), catalogModel);
            // Must run after the upsert: a renamed or moved folder changes the prefix of every
            // cached descendant path, and the recursion rewrites those folder rows from this new
            // path.
            updateSubCatalogRemotePath(catalogModel.catalogID, catalogModel.remoteFullpath);
        }
    }
    
    /**
     * Upserts folders from a full listing. There is no delete handling, the sync token is not set,
     * and the root gets no special path. A folder whose parent row is missing is stored with "" as
     * its path. Descendant paths are rewritten after each upsert, as in the list variant.
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(CatalogInfo[] catalogList, long syncTime) {
        if (null == catalogList) {
            return;
        }
        // 处理目录
        for (CatalogInfo info : catalogList) {
            FolderViewFolderCacheModel catalogModel = new FolderViewFolderCacheModel();
            catalogModel.catalogID = info.catalogID;
            catalogModel.catalogLevel = info.catalogLevel;
            catalogModel.catalogName = info.catalogName;
            catalogModel.catalogSort = info.catalogName.toLowerCase();
            catalogModel.catalogType = info.catalogType;
            catalogModel.dirEtag = String.valueOf(info.dirEtag);
            catalogModel.sysFlag = info.isFixedDir;
            catalogModel.updateTime = info.updateTime;
            catalogModel.createTime = info.createTime;
            catalogModel.localUpdateTime = String.valueOf(syncTime);
            catalogModel.parentCatalogID = info.parentCatalogID;
            FolderViewFolderCacheModel parent = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                info.parentCatalogID);
            // Parent path plus name plus "/", for example "/A/" and "B" give "/A/B/"; "" when the
            // parent is uncached.
            catalogModel.remoteFullpath = parent != null ? parent.remoteFullpath + info.catalogName + "/" : "";
            
            FolderViewFolderCacheModel oldCatalog = FolderViewFolderCacheTableDb.queryByCatalogId(
                McsRuntime.getContext(),
                info.catalogID);
            
            // Keeps the etag that was stored before this upsert, or the new etag on a first
            // insert, so isNeedUpdate compares old with new.
            catalogModel.dirEtagOld = oldCatalog != null ? oldCatalog.dirEtag : String.valueOf(info.dirEtag);
            
            FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(), catalogModel);
            updateSubCatalogRemotePath(catalogModel.catalogID, catalogModel.remoteFullpath);
        }
    }
    
    /**
     * Applies one batch of file changes. Moved or tombstoned entries are deleted by content ID;
     * the rest are upserted. A file's path is computed only here and is not rewritten when its
     * parent folder's path changes later, because updateSubCatalogRemotePath touches folder rows
     * only.
     */
    public static void insertOrUpdateFolderViewFileCacheTable(List<ContentInfo> contentList, String metaDataType,
        String createTime, String modifyTime, boolean mime) {
        // 处理文件
        for (ContentInfo info : contentList) {
            if (info.moved == MOVE || info.tombstoned == TOMBSTONED_DELETE) {
                FolderViewFileCacheTableDb.deleteSingle(McsRuntime.getContext(), info.contentID);
                continue;
            }
            
            FolderViewFileCacheModel contentModel = new FolderViewFileCacheModel();
            contentModel.contentID = info.contentID;
            // With mime set, the name is taken as is. Otherwise the suffix is appended: name "a"
            // and suffix "jpg" give "a.jpg".
            if (mime) {
                contentModel.contentName = info.contentName;
            }
            else {
                contentModel.contentName = info.contentName + "." + info.contentSuffix;
            }
            // The type is derived from the same full name that is stored, so without mime the
            // suffix drives the type lookup.
            if (mime) {
                contentModel.contentType = CommonUtil.getTypeByFileName(info.contentName);
            }
            else {
                contentModel.contentType = CommonUtil.getTypeByFileName(info.contentName + "." + info.contentSuffix);
            }
            contentModel.contentSize = info.contentSize;
            // The sort key uses the bare contentName, without the appended suffix.
            contentModel.contentSort = info.contentName.toLowerCase();
            contentModel.digest = info.digest;
            contentModel.fileEtag = String.valueOf(info.fileEtag);
            contentModel.fileVersion = String.valueOf(info.fileVersion);
            contentModel.parentCatalogID = info.parentCatalogId;
            // A file directly under the root gets "/" plus its name. Elsewhere it gets the parent
            // folder's cached path plus its name: "/Photos/" and "a.jpg" give "/Photos/a.jpg". An
            // uncached parent gives "".
            if (contentModel.parentCatalogID.equals(McsConfig.getObject("user_nduid") + idndCatalogID)) {
                contentModel.remoteFullpath = "/" + contentModel.contentName;
            }
            else {
                FolderViewFolderCacheModel model = FolderViewFolderCacheTableDb.queryByCatalogId(
                    McsRuntime.getContext(),
                    info.parentCatalogId);
                if (null != model) {
                    contentModel.remoteFullpath = model.remoteFullpath + contentModel.contentName;
                }
                else {
                    contentModel.remoteFullpath = "";
                }
            }
            
            contentModel.thumbnailURL = info.thumbnailURL;
            contentModel.bigthumbnailURL = info.bigthumbnailURL;
            contentModel.updateTime = info.updateTime;
            contentModel.uploadTime = info.uploadTime;
            FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(), contentModel);
        }
    }
    
    
    /**
     * Upserts files from a full listing. Names are used as given, there is no delete handling and
     * no root special case. The path is the parent folder's cached path plus the name, or "" if
     * the parent is not cached.
     */
    public static void insertOrUpdateFolderViewFileCacheTable(ContentInfo[] contentList) {
        if (null == contentList) {
            return;
        }
        // 处理文件
        for (ContentInfo info : contentList) {
            FolderViewFileCacheModel contentModel = new FolderViewFileCacheModel();
            contentModel.contentID = info.contentID;
            contentModel.contentName = info.contentName;
            contentModel.contentSort = info.contentName.toLowerCase();
            contentModel.contentSize = info.contentSize;
            contentModel.contentType = CommonUtil.getTypeByFileName(info.contentName);
            contentModel.digest = info.digest;
            contentModel.fileEtag = String.valueOf(info.fileEtag);
            contentModel.fileVersion = String.valueOf(info.fileVersion);
            contentModel.parentCatalogID = info.parentCatalogId;
            contentModel.thumbnailURL = info.thumbnailURL;
            contentModel.bigthumbnailURL = info.bigthumbnailURL;
            contentModel.updateTime = info.updateTime;
            contentModel.uploadTime = info.uploadTime;
            // The lookup reads the folder table, so the parent folder's row must already be stored
            // for the file to get a path.
            FolderViewFolderCacheModel model = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                contentModel.parentCatalogID);
            contentModel.remoteFullpath = model != null ? model.remoteFullpath + contentModel.contentName : "";
            FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(), contentModel);
        }
    }
    
    /**
     * Stores a CatalogNode tree. An entry whose ID equals parentId is taken as the parent itself:
     * the method recurses into its childNodeList with that ID as the new parent. Every other entry
     * is stored as a child of parentId. Only the children of a node matching parentId are visited.
     * Level, type and sysFlag are left at model defaults, and descendant paths are not rewritten
     * here.
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(CatalogNode[] catalogNode, String parentId,
            long localUpdateTime) {
        if (null == catalogNode) {
            return;
        }
        // 处理目录
        for (CatalogNode info : catalogNode) {
            if (info.catalogID.equals(parentId)) {
                insertOrUpdateFolderViewFolderCacheTable(info.childNodeList, info.catalogID, localUpdateTime);
            }
            else {
                FolderViewFolderCacheModel catalogModel = new FolderViewFolderCacheModel();
                catalogModel.catalogID = info.catalogID;
                catalogModel.catalogName = info.catalogName;
                catalogModel.catalogSort = info.catalogName.toLowerCase();
                catalogModel.dirEtag = String.valueOf(info.dirEtag);
                catalogModel.localUpdateTime = String.valueOf(localUpdateTime);
                catalogModel.parentCatalogID = parentId;
                FolderViewFolderCacheModel model = FolderViewFolderCacheTableDb.queryByCatalogId(
                    McsRuntime.getContext(),
                    parentId);
                // Path built from the parent's cached path, as in the other folder upserts. The
                // parent row must exist before its children are reached, or they get "".
                catalogModel.remoteFullpath = model != null ? model.remoteFullpath + info.catalogName + "/" : "";
                FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(), catalogModel);
            }
        }
    }
    
    /**
     * Writes the local refresh time for one folder as a decimal string. getLocalUpdateTime reads
     * it back. The call is skipped when there is no context or no ID.
     */
    public static void updateLocalUpdateTime(String catalogID, long localUpdateTime) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getCatalogSycnToken, context is null");
            return;
        }
        
        if (null == catalogID) {
            Logger.e(TAG, "getCatalogSycnToken, catalogID is null");
            return;
        }
        FolderViewFolderCacheTableDb.updateLocalUpdateTime(McsRuntime.getContext(),
            catalogID,
            String.valueOf(localUpdateTime));
    }
    
    /**
     * The token comes first and the ID second, the reverse of updateLocalUpdateTime. The token is
     * stored as a decimal string, which getCatalogSycnToken parses back.
     */
    public static void updateSycnToken(long syncToken, String catalogId) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "saveCatalogSycnToken, context is null");
            return;
        }
        
        if (null == catalogId) {
            Logger.e(TAG, "saveCatalogSycnToken, catalogID is null");
            return;
        }
        FolderViewFolderCacheTableDb.updateSyncToken(McsRuntime.getContext(), catalogId, String.valueOf(syncToken));
    }
    
    /**
     * Returns 0 when there is no context, no ID, no cached row or no stored token, so 0 means no
     * incremental state. Otherwise the stored string is parsed, and a non-numeric value makes
     * parseLong throw.
     */
    public static long getCatalogSycnToken(String catalogID) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getCatalogSycnToken, context is null");
            return 0;
        }
        
        if (null == catalogID) {
            Logger.e(TAG, "getCatalogSycnToken, catalogID is null");
            return 0;
        }
        FolderViewFolderCacheModel folderModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
            catalogID);
        if (null == folderModel) {
            Logger.e(TAG, "folderViewFolderCacheModel is null");
            return 0;
        }
        if (StringUtil.isNullOrEmpty(folderModel.syncToken)) {
            Logger.e(TAG, "syncToken is null or empty");
            return 0;
        }
        return Long.parseLong(folderModel.syncToken);
    }
    
    /**
     * Same lookup as getCatalogSycnToken, on localUpdateTime: 0 for any missing piece, otherwise
     * the parsed value.
     */
    public static long getLocalUpdateTime(String catalogID) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getLocalUpdateTime, context is null");
            return 0;
        }
        
        if (null == catalogID) {
            Logger.e(TAG, "getLocalUpdateTime, catalogID is null");
            return 0;
        }
        FolderViewFolderCacheModel folderModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
            catalogID);
        if (null == folderModel) {
            Logger.e(TAG, "folderViewFolderCacheModel is null");
            return 0;
        }
        if (StringUtil.isNullOrEmpty(folderModel.localUpdateTime)) {
            Logger.e(TAG, "localUpdateTime is null or empty");
            return 0;
        }
        return Long.parseLong(folderModel.localUpdateTime);
    }
    
    /**
     * 根据ID查询目录或文件节点
     */
    public static FileNode getFileNodeByID(String ID) {
        // Returns null without a context. The folder table is checked first, so an ID present in
        // both tables resolves as a folder. Null is returned if neither table has it.
        if (null == McsRuntime.getContext()) {
            Logger.e(TAG, "getFileNodeByID, context is null");
            return null;
        }
        
        FolderViewFolderCacheModel folderModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
            ID);
        
        if (null != folderModel) {
            return convertFolderModelToFileNode(folderModel);
        }
        
        FolderViewFileCacheModel fileModel = FolderViewFileCacheTableDb.queryByContentId(McsRuntime.getContext(), ID);
        if (null != fileModel) {
            return convertFileModelToFileNode(fileModel);
        }
        
        return null;
    }
    
    public static FileNode getFileNodeByRemotePath(String remotePath, boolean b) {
        // The flag parameter is not read below, so both overloads behave the same.
        Logger.d(TAG, "getFileNodeByRemotePath,remotePath = " + remotePath);
        if (null == McsRuntime.getContext()) {
            Logger.e(TAG, "getFileNodeByRemotePath, context is null");
            return null;
        }
        
        if (null == remotePath) {
            Logger.e(TAG, "getFileNodeByRemotePath, remotePath is null");
            return null;
        }
        
        // An empty path becomes the root suffix followed by "/". It then goes through the bare-ID
        // folder branch with that suffix as the ID.
        if ("".equals(remotePath)) {
            remotePath = idndCatalogID + "/";
        }
        
        FolderViewFolderCacheModel folderModel = null;
        // Full path: tries an exact match on remoteFullpath in both tables, then retries with the
        // leading "/" removed. Example: "/Photos/" is tried, then "Photos/". Null when both
        // attempts miss.
        if (remotePath.startsWith("/")) {// 目录全路径匹配
            FileNode fileNode = getRemove(remotePath);
            if (fileNode != null)
                return fileNode;
            
            return getRemove(remotePath.substring(1));
        }
        else if (!remotePath.startsWith("/") && remotePath.endsWith("/")) {
            // 目录半路径匹配
            String catalogId = remotePath.substring(0, remotePath.length() - 1);
            // 处理相册目录、优先从本地获取、本地无，则请求服务器
            if (!TextUtils.isEmpty(McsConfig.get("hiCloud_Folder_Preset_ID"))
                    && McsConfig.get("hiCloud_Folder_Preset_ID").contains(catalogId)) {
                // The ID is treated as a preset when it occurs anywhere in the preset config
                // value; this is a substring match, not a list match. The preset table maps it to
                // the real catalog ID. When no mapping is stored, the server is asked, and that
                // call also stores the mapping. A failed server lookup returns null.
                String presetCatalogId = HiCloudSdkFolderPresetTableDb.queryCatalogIdByPresetId(McsRuntime.getContext(),
                    catalogId);
                Logger.d(TAG, "queryCatalogIdByPresetId from db, catalogId = " + presetCatalogId);
                if (TextUtils.isEmpty(presetCatalogId)) {
                    String folderPreset = synGetCatalogInfos(catalogId);
                    Logger.d(TAG, "getCatalogInfos from server, catalogId = " + folderPreset);
                    if (TextUtils.isEmpty(folderPreset)) {
                        return null;
                    }
                    else {
                        catalogId = folderPreset;
                    }
                    
                }
                else {
                    catalogId = presetCatalogId;
                }
                
            }
            // An unknown folder ID still yields a node with only id set and isFile false, not
            // null, so callers can keep working with the ID.
            folderModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), catalogId);
            if (null == folderModel) {
                FileNode fileNode = new FileNode();
                fileNode.id = catalogId;
                fileNode.isFile = false;
                return fileNode;
            }
            return convertFolderModelToFileNode(folderModel);
        }
        
        // Anything else is taken as a content ID. When it is not cached, a bare file node carrying
        // that ID is returned.
        FolderViewFileCacheModel fileCacheModel = FolderViewFileCacheTableDb.queryByContentId(McsRuntime.getContext(),
            remotePath);
        if (null == fileCacheModel) {
            FileNode newfileNode = new FileNode();
            newfileNode.id = remotePath;
            newfileNode.isFile = true;
            return newfileNode;
        }
        
        return convertFileModelToFileNode(fileCacheModel);
    }
    
    /**
     * Blocking network call on the caller's thread. It returns the real catalog ID for a preset
     * ID, or null when there is no account, the status is not 200, the list is empty, or any
     * exception is thrown (the stack trace is printed and the call does not rethrow).
     */
    private static String synGetCatalogInfos(String catalogId) {
        Logger.d(TAG, "synGetCatalogInfos");
        HttpURLConnection urlConnection = null;
        String catalogID = null;
        String userAccount = McsConfig.get("user_account");
        if (TextUtils.isEmpty(userAccount))
            return null;
        try {
            StringBuffer getInfoString = new StringBuffer();
            
            // The endpoint is the catalog service path appended to the configured base address;
            // the configured value must end with "/" for the URL to join.
            URL url = new URL(McsConfig.get("addr_rif")
                    + "richlifeApp/devapp/saes_nd.ICatalog");
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect timeout of 10000 ms.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            
            urlConnection.addRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;");
            urlConnection.addRequestProperty("Accept-Charset", "UTF-8");
            urlConnection.addRequestProperty("Connection", "keep-alive");
            // The agent and channel headers come from config; the channel header is sent only when
            // a channel is configured.
            urlConnection.addRequestProperty("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel"))) {
                urlConnection.addRequestProperty("x-huawei-channelSrc",
                    McsConfig.get("AppChannel"));
            }
            
            // Compression is requested only when this config flag is true. The value must be a
            // Boolean: a null or other type throws, and the catch then makes the method return
            // null.
            if ((Boolean) McsConfig.getObject("Mcs_GZip_Response")) {
                urlConnection.addRequestProperty("Accept-Encoding", "gzip,deflate");
            }
            urlConnection.addRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            // The authorization value is taken from config as stored.
            urlConnection.addRequestProperty("Authorization",
                McsConfig.get("user_author_key"));
            
            // The request body carries the preset ID and the account, with a page token whose
            // range runs from 1 to -1.
            getInfoString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            getInfoString.append("<getCatalogInfos>").append("<getCatalogInfosReq>").append("<ctlgID>")
                    .append(catalogId).append("</ctlgID>").append("<account>").append(userAccount).append("</account>");
            getInfoString.append(
                "<pageToken><order>0</order><orderField>0</orderField>"
                        + "<startRange>1</startRange><endRange>-1</endRange></pageToken>")
                    .append("</getCatalogInfosReq>").append("</getCatalogInfos>");
            
            // The body is written as UTF-8 and the stream is closed before getResponseCode, which
            // then sends the request and reads the status.
            byte[] outputBytes = getInfoString.toString().getBytes(StandardCharsets.UTF_8);
            urlConnection.getOutputStream().write(outputBytes);
            urlConnection.getOutputStream().flush();
            urlConnection.getOutputStream().close();
            
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 得到输入流
                InputStream is = urlConnection.getInputStream();
                String contentEncoding = urlConnection.getContentEncoding();
                // Decompression follows the response's Content-Encoding header, whatever was
                // requested. Any other encoding is read raw.
                if ("gzip".equalsIgnoreCase(contentEncoding)) {
                    is = new GZIPInputStream(is);
                }
                else if ("deflate".equalsIgnoreCase(contentEncoding)) {
                    is = new InflaterInputStream(is);
                }
                // 得到字节输出流
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The whole response is buffered in memory in 1024-byte reads before it is decoded
                // as UTF-8.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                is.close();
                String xmlString = bos.toString("UTF-8");
                bos.close();
                XmlParser xmlParser = new XmlParser();
                // Only the first entry of catalogInfoList is used. It is stored in the preset
                // table under the preset ID, so the next getFileNodeByRemotePath call finds it
                // locally.
                GetCatalogInfosOutput getCatalogInfos = xmlParser.parseXmlString(GetCatalogInfosOutput.class,
                    xmlString);
                if (getCatalogInfos != null && null != getCatalogInfos.getCatalogInfosRes) {
                    if (getCatalogInfos.getCatalogInfosRes.catalogInfoList != null
                            && getCatalogInfos.getCatalogInfosRes.catalogInfoList.length > 0) {
                        CatalogInfo catalogInfo = getCatalogInfos.getCatalogInfosRes.catalogInfoList[0];
                        HiCloudSdkFolderPresetTableDb.insertFolderPreset(McsRuntime.getContext(),
                            catalogInfo,
                            catalogId);
                        catalogID = catalogInfo.catalogID;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs on every exit path, including after an exception, to release the connection.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return catalogID;
    }
    
    /**
     * Exact lookup on remoteFullpath, folder table first, so a folder wins over a file with the
     * same path. Null when neither table matches.
     */
    private static FileNode getRemove(String
    
    remotePath) {
        FolderViewFolderCacheModel folderModel =
        
        FolderViewFolderCacheTableDb.queryByRemoteFilePath(McsRuntime.getContext(),
        
        remotePath);
        
        if (null == folderModel) {
            
            FolderViewFileCacheModel fileModel =
            
            FolderViewFileCacheTableDb.queryByRemotePath(McsRuntime.getContext(),
            
            remotePath);
            
            if (null != fileModel) {
                
                return convertFileModelToFileNode(fileModel);
                
            }
            
        }
        
        else {
            
            return convertFolderModelToFileNode(folderModel);
            
        }
        
        return null;
        
    }
    
    /**
     * Convenience overload; every internal path lookup here goes through it.
     */
    public static FileNode getFileNodeByRemotePath(String remotePath) {
        return getFileNodeByRemotePath(remotePath, true);
    }
    
    /**
     * 查询从指定索引到指定索引项之间的目录列表
     * 
     * @param catalogID 目录路径
     * @param startIndex 起始索引
     * @param endIndex 截至索引
     */
    public static FileNode[] getFileNodeListByPath(String catalogID, int startIndex, int endIndex,
            FileNode.Order
        
        order) {
        // Stays null when there is no context or the folder cannot be resolved. Otherwise an array
        // is returned, which can be empty.
        FileNode[] fileNodes = null;
        
        // A value of 0 lists folders before files; any other value lists files before folders.
        int sortDirection = FileNodeUtil.covertSortDirection(order);
        
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeListByPath, context is null");
        }
        else {
            // Despite its name, the argument is resolved like a remote path, so it can be a full
            // path or a bare ID ending in "/".
            FolderViewFolderCacheModel folderViewFolderCacheModel = getFolderCacheModelByPath(McsRuntime.getContext(),
                catalogID);
            // A bare ID with no cached row resolves to a node whose ID is then not found here, so
            // unknown folders also end up as null.
            if (folderViewFolderCacheModel == null || folderViewFolderCacheModel.catalogID == null) {
                Logger.e(TAG, "getFileNodeListByPath, no catalogPath, catalogPath = " + catalogID);
            }
            else {
                List<FolderViewFolderCacheModel> folderList = new ArrayList<FolderViewFolderCacheModel>();
                List<FolderViewFileCacheModel> fileList = new ArrayList<FolderViewFileCacheModel>();
                List<FileNode> fileListTemp = new ArrayList<>();
                
                // endIndex 0 returns every child and ignores startIndex. Both lists are always
                // fetched; only the order in which they are appended differs.
                if (endIndex == 0) {// return all files
                    
                    List<FolderViewFolderCacheModel> folderModelList = null;
                    List<FolderViewFileCacheModel> fileModelList = null;
                    
                    if (sortDirection == 0) {
                        folderModelList =
                        
                        FolderViewFolderCacheTableDb.queryAllFolderModel(McsRuntime.getContext(),
                        
                        folderViewFolderCacheModel.catalogID,
                        
                        order);
                        
                        fileModelList =
                        
                        FolderViewFileCacheTableDb.queryAllFileModel(McsRuntime.getContext(),
                        
                        folderViewFolderCacheModel.catalogID, order);
                        
                        if (null != folderModelList) {
                            
                            for (FolderViewFolderCacheModel model : folderModelList) {
                                fileListTemp.add(convertFolderModelToFileNode(model));
                                
                            }
                            
                        }
                        
                        if (null != fileModelList) {
                            
                            for (FolderViewFileCacheModel model : fileModelList) {
                                fileListTemp.add(convertFileModelToFileNode(model));
                                
                            }
                            
                        }
                        
                    }
                    
                    else {
                        fileModelList = FolderViewFileCacheTableDb.queryAllFileModel(McsRuntime.getContext(),
                            folderViewFolderCacheModel.catalogID,
                            order);
                        folderModelList = FolderViewFolderCacheTableDb.queryAllFolderModel(McsRuntime.getContext(),
                            folderViewFolderCacheModel.catalogID,
                            order);
                        if (null != fileModelList) {
                            for (FolderViewFileCacheModel model : fileModelList) {
                                fileListTemp.add(convertFileModelToFileNode(model));
                            }
                        }
                        if (null != folderModelList) {
                            for (FolderViewFolderCacheModel model : folderModelList) {
                                fileListTemp.add(convertFolderModelToFileNode(model));
                            }
                        }
                    }
                    
                }
                else {
                    // startIndex is 1-based and inclusive. Example: startIndex 11 and endIndex 20
                    // give offset 10 and page size 10.
                    int startRange = startIndex - 1;// 在此对开始进行统一的-1处理
                    int endRange = endIndex - startIndex + 1;// 也就是页面大小
                    // Folders-first paging treats the folders and then the files as one list. If
                    // the page returns no folders, the offset lies past them: with 4 folders and
                    // offset 10, files are read from offset 6.
                    if (sortDirection == 0) {
                        folderList = FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(),
                            folderViewFolderCacheModel.catalogID,
                            startRange,
                            endRange,
                            order);
                        
                        if (folderList == null || folderList.isEmpty()) {
                            int totalNumOfFile = FolderViewFolderCacheTableDb.totalNumOfCatalog(
                                McsRuntime.getContext(),
                                folderViewFolderCacheModel.catalogID);
                            int fileStartRange = startRange - totalNumOfFile;
                            fileList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                folderViewFolderCacheModel.catalogID,
                                fileStartRange,
                                endRange,
                                order);
                        }
                        else { // 获取目录列表不是并且小于页尺寸，那么就需要从第一页 查询文件列表拼接
                            // A short folder page is topped up with files from offset 0. Example:
                            // 4 folders, offset 0 and size 10 give 4 folders plus files 0 to 5.
                            // The next page then finds no folders and reads files from 10 minus 4
                            // = 6.
                            if (folderList.size() < endRange) {
                                fileList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                    folderViewFolderCacheModel.catalogID,
                                    0,
                                    endRange - folderList.size(),
                                    order);
                            }
                        }
                        
                        // Folders are appended before files, matching the folders-first order.
                        if (null != folderList) {
                            for (FolderViewFolderCacheModel model : folderList) {
                                fileListTemp.add(convertFolderModelToFileNode(model));
                            }
                            
                        }
                        if (null != fileList) {
                            for (FolderViewFileCacheModel model : fileList) {
                                fileListTemp.add(convertFileModelToFileNode(model));
                            }
                        }
                    }
                    else {
                        // Mirror of the branch above with files first. An empty file page shifts
                        // the folder offset back by the file count, and a short file page is
                        // topped up with folders from offset 0.
                        fileList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(),
                            folderViewFolderCacheModel.catalogID,
                            startRange,
                            endRange,
                            order);
                        
                        if (fileList == null || fileList.isEmpty()) {
                            // This count is taken from the file table and is used as the number of
                            // entries placed before the folders.
                            int totalNumOfCatalog =
                            
                            FolderViewFileCacheTableDb.totalNumOfCatalog(McsRuntime.getContext(),
                            
                            folderViewFolderCacheModel.catalogID);
                            
                            int catalogStartRange = startRange - totalNumOfCatalog;
                            
                            folderList =
                            
                            FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(),
                            
                            folderViewFolderCacheModel.catalogID,
                            
                            catalogStartRange,
                            
                            endRange,
                            
                            order);
                            
                        }
                        
                        else {
                            
                            // 获取文件列表不是并且小于页尺寸，那么就需要从第一页 查询目录列表拼接
                            
                            if (fileList.size() < endRange) {
                                folderList = FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                
                                folderViewFolderCacheModel.catalogID,
                                
                                0,
                                
                                endRange - fileList.size(),
                                
                                order);
                                
                            }
                            
                        }
                        
                        if (null != fileList) {
                            
                            for (FolderViewFileCacheModel model : fileList) {
                                
                                fileListTemp.add(convertFileModelToFileNode(model));
                                
                            }
                            
                        }
                        
                        if (null != folderList) {
                            
                            for (FolderViewFolderCacheModel model : folderList) {
                                
                                fileListTemp.add(convertFolderModelToFileNode(model));
                            }
                        }
                    }
                }
                // The array keeps the order in which the two lists were appended.
                fileNodes = fileListTemp.toArray(new FileNode[fileListTemp.size()]);
            }
        }
        return fileNodes;
    }
    
    /**
     * Uses plain insert, not insertOrUpdate as initDefaultFolderData does. Each node's name must
     * be non-null, because the converter lower-cases it.
     */
    public static void insertFolderViewFolderCache(ArrayList<FileNode> folderNodeList) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "insertFolderViewFolderCache, context is null");
        }
        
        else if (null != folderNodeList) {
            for (FileNode fileNode : folderNodeList) {
                FolderViewFolderCacheTableDb.insert(McsRuntime.getContext(), convertFileNodeToFolderModel(fileNode));
            }
            
        }
        else {
            Logger.e(TAG, "insertFolderViewFolderCache, catalogList is null");
        }
    }
    
    /**
     * Converts all nodes first, then removes them in one batch call. Each node needs a non-null
     * name, because convertFileNodeToFolderModel lower-cases it.
     */
    public static void deleteFolderViewFolderCache(List<FileNode> folderNodeList) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, context is null");
        }
        
        else if (null == folderNodeList) {
            Logger.e(TAG, "deleteFolderViewFolderCache, catalogList is null");
        }
        else {
            List<FolderViewFolderCacheModel> folderViewFolderCacheModelList = new ArrayList<>();
            for (FileNode fileNode : folderNodeList) {
                folderViewFolderCacheModelList.add(convertFileNodeToFolderModel(fileNode));
            }
            FolderViewFolderCacheTableDb.deleteBatch(McsRuntime.getContext(), folderViewFolderCacheModelList);
        }
    }
    
    /**
     * Same batch pattern for file rows, through convertFileNodeToFileModel.
     */
    public static void deleteFolderViewFileCache(List<FileNode> fileNodeList) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, context is null");
        }
        
        else if (null == fileNodeList) {
            Logger.e(TAG, "deleteFolderViewFolderCache, contentList is null");
        }
        else {
            List<FolderViewFileCacheModel> folderViewFileCacheModelList = new ArrayList<>();
            for (FileNode fileNode : fileNodeList) {
                folderViewFileCacheModelList.add(convertFileNodeToFileModel(fileNode));
            }
            FolderViewFileCacheTableDb.deleteBatch(McsRuntime.getContext(), folderViewFileCacheModelList);
        }
    }
    
    /**
     * The result has the same length and order as the input. An entry is null when its path could
     * not be resolved.
     */
    public static FileNode[] getFileNodeListByPath(String[] path) {
        FileNode[] fileNode = null;
        if (null == path) {
            Logger.e(TAG, "getFileNodeListByPath, path is null");
        }
        else {
            fileNode = new FileNode[path.length];
            for (int i = 0; i < path.length; i++) {
                fileNode[i] = getFileNodeByRemotePath(path[i]);
            }
        }
        return fileNode;
    }
    
    /**
     * Resolves the path to a node, then reads the folder row by the node's ID. It falls back to
     * the node's remote path only when the ID is empty. Null when there is no match.
     */
    public static FolderViewFolderCacheModel getFolderCacheModelByPath(Context context, String catalogPath) {
        FolderViewFolderCacheModel folderViewFolderCacheModel = null;
        
        FileNode fileNode = getFileNodeByRemotePath(catalogPath);
        if (fileNode != null) {
            if (!StringUtil.isNullOrEmpty(fileNode.id)) {
                folderViewFolderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(context, fileNode.id);
            }
            else if (!StringUtil.isNullOrEmpty(fileNode.remotePath)) {
                folderViewFolderCacheModel = FolderViewFolderCacheTableDb.queryByRemoteFilePath(context,
                    fileNode.remotePath);
            }
        }
        
        return folderViewFolderCacheModel;
    }
    
    /**
     * 目录缓存数据库表转换为FileNode结构
     */
    private static FileNode convertFolderModelToFileNode(FolderViewFolderCacheModel model) {
        // isNeedUpdate is set only when dirEtag is non-null, by comparing it with dirEtagOld.
        // Otherwise it keeps the FileNode default.
        FileNode node = new FileNode();
        node.isFile = false;
        node.isFixed = model.sysFlag == SYS_CATALOG;
        if (model.dirEtag != null) {
            node.isNeedUpdate = !model.dirEtag.equals(model.dirEtagOld);
        }
        // The stored catalogType is mapped back to a node type by FileNodeUtil.
        node.type = FileNodeUtil.covertType(model.catalogType);
        node.dirLevel = model.catalogLevel;
        node.name = model.catalogName;
        node.createTime = model.createTime;
        node.updateTime = model.updateTime;
        node.remotePath = model.remoteFullpath;
        node.id = model.catalogID;
        node.parentID = model.parentCatalogID;
        return node;
    }
    
    /**
     * FileNode 结构转换为目录数据库表
     */
    public static FolderViewFolderCacheModel convertFileNodeToFolderModel(FileNode fileNode) {
        // dirEtagOld, syncToken and localUpdateTime are not set. sysFlag is set only for fixed
        // nodes, otherwise it keeps the model default.
        FolderViewFolderCacheModel fModel = new FolderViewFolderCacheModel();
        fModel.catalogID = fileNode.id;
        fModel.catalogName = fileNode.name;
        fModel.catalogLevel = fileNode.dirLevel;
        fModel.catalogType = FileNodeUtil.covertFileType(fileNode.type);
        fModel.catalogSort = fileNode.name.toLowerCase();
        // The node's eTag is stored as its decimal string.
        fModel.dirEtag = String.valueOf(fileNode.eTag);
        fModel.parentCatalogID = fileNode.parentID;
        fModel.remoteFullpath = fileNode.remotePath;
        if (fileNode.isFixed) {
            fModel.sysFlag = SYS_CATALOG;
        }
        fModel.updateTime = fileNode.updateTime;
        fModel.createTime = fileNode.createTime;
        
        return fModel;
    }
    
    /**
     * 文件缓存数据库表转换为FileNode结构
     */
    private static FileNode convertFileModelToFileNode(FolderViewFileCacheModel model) {
        // The node's createTime is taken from the row's uploadTime. convertFileNodeToFileModel
        // maps it back the same way.
        FileNode node = new FileNode();
        node.isFile = true;
        node.type = FileNodeUtil.covertType(model.contentType);
        node.name = model.contentName;
        node.createTime = model.uploadTime;
        node.updateTime = model.updateTime;
        node.size = model.contentSize;
        node.digest = model.digest;
        node.remotePath = model.remoteFullpath;
        node.thumbnailURL = model.thumbnailURL;
        node.bigThumbURL = model.bigthumbnailURL;
        String path = model.fileVersion;
        // A missing version becomes 0. A non-numeric string makes Long.valueOf throw.
        node.version = (path == null ? 0 : Long.valueOf(path));
        node.id = model.contentID;
        node.parentID = model.parentCatalogID;
        return node;
    }
    
    /**
     * FileNode 结构转换为文件缓存数据库表
     */
    public static FolderViewFileCacheModel convertFileNodeToFileModel(FileNode fileNode) {
        // Only identity, path, times and thumbnails are copied; size, type, version, etag and sort
        // key stay at model defaults.
        FolderViewFileCacheModel fModel = new FolderViewFileCacheModel();
        fModel.contentID = fileNode.id;
        fModel.contentName = fileNode.name;
        fModel.digest = fileNode.digest;
        fModel.remoteFullpath = fileNode.remotePath;
        fModel.parentCatalogID = fileNode.parentID;
        fModel.updateTime = fileNode.updateTime;
        fModel.uploadTime = fileNode.createTime;
        fModel.thumbnailURL = fileNode.thumbnailURL;
        fModel.bigthumbnailURL = fileNode.bigThumbURL;
        return fModel;
    }
    
    /**
     * 递归更新子目录的远端路径
     */
    public static void updateSubCatalogRemotePath(String parentCatalogID, String remotePath) {
        // Depth-first rewrite of the folder rows under a parent. Each child gets the given path
        // plus its name and "/", and becomes the parent for the next level. Example: "/A/" gives
        // "/A/B/" for B, then "/A/B/C/" for C.
        List<FolderViewFolderCacheModel> folders = FolderViewFolderCacheTableDb.queryByParentCatalogId(
            McsRuntime.getContext(),
            parentCatalogID);
        if (folders != null) {// 目录
            for (FolderViewFolderCacheModel folder : folders) {
                String remotePath1;
                // The root keeps "/" even when it is reached as a child, and its subtree is
                // rebuilt from "/".
                if (folder.catalogID.equals(McsConfig.get("user_nduid") + idndCatalogID)) {
                    remotePath1 = "/";
                }
                else {
                    remotePath1 = remotePath + folder.catalogName + "/";
                }
                FolderViewFolderCacheTableDb.updateRemotePath(McsRuntime.getContext(),
                    folder.catalogID,
                    remotePath1);
                updateSubCatalogRemotePath(folder.catalogID, remotePath1);
            }
            
        }
    }
    
    /**
     * Uses the given context instead of the runtime one. Upserting means repeated calls overwrite
     * the preset folders instead of duplicating them.
     */
    public static void initDefaultFolderData(Context context, List<FileNode> sysFileNodeLis) {
        if (sysFileNodeLis == null) {
            Logger.e(TAG, "initDefaultFolderData, sysFileNodeLis is null");
            return;
        }
        for (FileNode fileNode : sysFileNodeLis) {
            FolderViewFolderCacheTableDb.insertOrUpdate(context, convertFileNodeToFolderModel(fileNode));
        }
    }
    
    public static long insertDbCache(FolderViewFileCacheModel
    
    restCatalogInfo) {
        
        // Returns -1 without a context. Otherwise it returns the result of the table insert.
        if (null == McsRuntime.getContext()) {
            Logger.e(TAG, "getFileNodeByRemotePath, context is null");
            return -1;
        }
        
        // A null model is logged and also returns -1.
        if (null != restCatalogInfo) {
            return FolderViewFileCacheTableDb.insert(McsRuntime.getContext(), restCatalogInfo);
            
        }
        else {
            Logger.e(TAG, "insertDbCache, fileNode is null");
        }
        return -1;
    }
}
