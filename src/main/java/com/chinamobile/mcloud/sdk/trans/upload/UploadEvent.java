/*
 * Each public start method reduces the picked items to local paths and passes them to upload with
 * the engine's task type. For share groups the group id serves as both parent folder and group.
 * upload stores the signed-in account and token in McsConfig, builds one FileNode per path, queues
 * all of them in one addUploadTasks call, then calls exec. The family-cloud entry only logs and
 * shows a toast.
 */
package com.chinamobile.mcloud.sdk.trans.upload;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.FileTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands files picked on the phone to the transfer engine as uploads into a personal-cloud folder
 * or a share group. The user already agreed to mobile data where the pickers ask.
 */
public class UploadEvent {
    private static UploadEvent instance;

    /**
     * Lazily built single instance; it keeps no state between calls.
     */
    public static synchronized UploadEvent getInstance() {
        if (instance == null) {
            instance = new UploadEvent();
        }
        return instance;
    }

    public void startMusicMcsUpload(List<MusicBean> list, String catalogId) {
        List<String> paths = new ArrayList<>();
        for (MusicBean bean : list) {
            paths.add(bean.path);
        }
        // A personal-cloud upload carries no group id and no id path.
        upload(paths, catalogId, null, null, TransNode.Type.upload);
    }

    public void startMusicGroupUpload(List<MusicBean> list, String groupId, String path) {
        List<String> paths = new ArrayList<>();
        for (MusicBean bean : list) {
            paths.add(bean.path);
        }
        // The group id is passed as the catalog too, so each node's parentID is the group id; path
        // becomes fullPathInID.
        upload(paths, groupId, groupId, path, TransNode.Type.groupShareUpload);
    }

    /** Family clouds are not part of this SDK build: nothing is uploaded. */
    public void startMusicFamilyUpload(List<MusicBean> list, String cloudId, String groupName, String nickName, String path) {
        Logger.e("UploadEvent", "family cloud upload is not available");
        CloudSdkToast.makeText().setText("家庭云暂不可用").show();
    }

    public void startPictureMcsUpload(List<PictureInfoBean> list, String catalogId) {
        List<String> paths = new ArrayList<>();
        for (PictureInfoBean bean : list) {
            paths.add(bean.path);
        }
        upload(paths, catalogId, null, null, TransNode.Type.upload);
    }

    public void startPictureGroupUpload(List<PictureInfoBean> list, String groupId, String path) {
        List<String> paths = new ArrayList<>();
        for (PictureInfoBean bean : list) {
            paths.add(bean.path);
        }
        upload(paths, groupId, groupId, path, TransNode.Type.groupShareUpload);
    }

    /** Files picked by path (pictures, videos, other files) into a personal-cloud folder. */
    public void startFileMcsUpload(List<String> paths, String catalogId) {
        upload(paths, catalogId, null, null, TransNode.Type.upload);
    }

    private void upload(List<String> paths, String catalogId, String groupId, String idPath, TransNode.Type type) {
        // An empty pick sends nothing: McsConfig is not touched and the engine is not run.
        if (paths.isEmpty()) {
            return;
        }
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        // the engine builds its authorisation from the account stored first, then the token
        McsConfig.setString(McsConfig.USER_ACCOUNT, user.getAccount());
        McsConfig.setString(McsConfig.USER_TOKEN, user.getToken());
        // One node per path in the same order. For example, "/sdcard/a.jpg" gives name "a.jpg" and
        // size file.length(), which is 0 for a missing file.
        FileNode[] nodes = new FileNode[paths.size()];
        for (int i = 0; i < nodes.length; i++) {
            File file = new File(paths.get(i));
            FileNode node = new FileNode();
            node.localPath = file.getPath();
            node.name = file.getName();
            node.size = file.length();
            node.parentID = catalogId;
            node.groupID = groupId;
            node.fullPathInID = idPath;
            node.isFile = true;
            node.isAllowCellular = true;
            nodes[i] = node;
        }
        FileTask task = FileTask.getInstance();
        // The whole batch goes in one call, with the same catalogId and type for every node.
        task.addUploadTasks(nodes, catalogId, null, null, type);
        // exec is called once per batch, after its tasks are added.
        task.exec();
    }
}
