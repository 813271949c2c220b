package com.chinamobile.mcloud.sdk.backup.bean;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the backup module's files into the transfer engine's nodes: uploads of phone files into
 * their cloud folder, downloads of cloud files into the app's download folder. Task types 7 and 8
 * are the shared-folder download and upload.
 */
public class TransferUtils {
    private static void signIn() {
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        McsConfig.setString(McsConfig.USER_ACCOUNT, user.getAccount());
        McsConfig.setString(McsConfig.USER_TOKEN, user.getToken());
    }

    /** The upload of a phone file; null when the file is not there. */
    public static FileNode buildUploadTask(Context context, Base base, int taskType) {
        File file = base.getLocalPath() == null ? null : new File(base.getLocalPath());
        if (file == null || !file.isFile()) {
            return null;
        }
        signIn();
        FileNode node = new FileNode();
        node.localPath = file.getPath();
        node.name = file.getName();
        node.size = file.length();
        node.parentID = base.getParentCatalogId();
        node.fullPathInID = base.getIdPath();
        node.isFile = true;
        node.isAllowCellular = true;
        return node;
    }

    public static FileNode[] buildUploadTask(Context context, List<Base> list, int taskType) {
        List<FileNode> nodes = new ArrayList<>();
        for (Base base : list) {
            FileNode node = buildUploadTask(context, base, taskType);
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes.toArray(new FileNode[0]);
    }

    /** The download of a cloud file, into the folder the file names or the app's download folder. */
    public static FileNode buildDownloadTask(Context context, Base base, int taskType) {
        if (TextUtils.isEmpty(base.getId())) {
            return null;
        }
        signIn();
        FileNode node = new FileNode();
        node.id = base.getId();
        node.name = base.getName();
        node.size = base.getSize();
        node.parentID = base.getParentCatalogId();
        node.fullPathInID = base.getIdPath();
        // the file's local path is the folder it is downloaded into
        File dir = base.getLocalPath() != null ? new File(base.getLocalPath()) : context.getExternalFilesDir("download");
        node.localPath = new File(dir, base.getName()).getPath();
        node.isFile = true;
        node.isAllowCellular = true;
        return node;
    }

    public static FileNode[] buildDownloadTask(Context context, List<Base> list, int taskType) {
        List<FileNode> nodes = new ArrayList<>();
        for (Base base : list) {
            FileNode node = buildDownloadTask(context, base, taskType);
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes.toArray(new FileNode[0]);
    }

    /** Where the transfers of a folder go: the id path inside a shared folder, else the folder. */
    public static String buildSpace(Context context, String catalogId, String idPath) {
        return TextUtils.isEmpty(idPath) ? catalogId : idPath;
    }

    /** What the engine keeps beside an upload batch: its folder and where it lands. */
    public static String buildExtInfo(Context context, String catalogId, String space, String idPath) {
        return catalogId + ";" + space;
    }
}
