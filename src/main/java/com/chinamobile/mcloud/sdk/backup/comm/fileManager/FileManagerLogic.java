/*
 * Client-side logic for cloud file operations, built on BasicLogic. download converts
 * CloudFileInfoModel entries into Base download tasks aimed at the shared download directory and
 * queues them with TransferTaskManager. mkdirNDCatalog sends a create-catalog request and turns
 * each outcome into a sendMessage call carrying either the shared-catalog path or the parent
 * catalog ID. LoopOperate splits arrays of catalog and content IDs into batches of at most
 * MAX_OP_SIZE for operations that need several requests, and handleMoveFail maps move error codes
 * to message codes in the same way.
 */
package com.chinamobile.mcloud.sdk.backup.comm.fileManager;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.bean.Base;
import com.chinamobile.mcloud.sdk.backup.bean.BaseFileOperation;
import com.chinamobile.mcloud.sdk.backup.bean.CloudFileDao;
import com.chinamobile.mcloud.sdk.backup.bean.CloudFileInfoModel;
import com.chinamobile.mcloud.sdk.backup.bean.GlobalConstants;
import com.chinamobile.mcloud.sdk.backup.bean.TransferTaskCacheManager;
import com.chinamobile.mcloud.sdk.backup.bean.sms.TransferTaskManager;
import com.chinamobile.mcloud.sdk.backup.comm.fileManager.file.observer.CreateCatalogOperation;
import com.chinamobile.mcloud.sdk.backup.comm.logic.BeanUtils;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ThreadRunner;
import com.chinamobile.mcloud.sdk.backup.db.ShareFileDao;
import com.chinamobile.mcloud.sdk.backup.logic.BasicLogic;
import com.chinamobile.mcloud.sdk.backup.util.FileUtil;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.wechat.util.ToastUtil;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.request.CreatCatalogExt;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerLogic extends BasicLogic implements IFileManagerLogic {
    private static final String TAG = "FileManagerLogic";

    public static final String SHARE_SUCCESS_BUNDLE = "share_success_bundle";

    public static final String KEY_SHARE_SUCCESS_CATALOGLIST = "key_share_success_cataloglist";

    public static final String KEY_SHARE_SUCCESS_CONTENTIDLIST = "key_share_success_contentidlist";

    public static final String KEY_SELECTED_SHARE_CATALOG_ID = "key_selected_share_catalog_id";

    public static final String KEY_SELECTED_SHARE_GROUP_ID = "key_selected_share_group_id";

    public static final String CLOUD_SHARE_GROUP_PART_SUCCESS = "cloud_share_group_part_success";// 部分分享成功

    public static final String COPY_FILE_OVER_TODAY_LIMIT = "COPY_FILE_OVER_TODAY_LIMIT";

    public static final String COPY_FILE_SPACE_LOW = "COPY_FILE_SPACE_LOW";

    // 单次批量操作的最大个数
    public static final int MAX_OP_SIZE = 100;

    /**
     * <P>
     * Description: 封装一个用于批量操作文件和文件夹的对象
     * </P>
     */
    public static class OperateFile {
        /**
         * Catalog and content ID arrays for one batch; the length getters below dereference both,
         * so neither may be null.
         */
        private String[] catalogIds;
        private String[] contentIds;

        public OperateFile(String[] c_ids, String[] o_ids) {
            super();
            this.catalogIds = c_ids;
            this.contentIds = o_ids;
        }

        public String[] getCatalogIds() {
            return catalogIds;
        }

        public String[] getContentIds() {
            return contentIds;
        }

        public void setCatalogIds(String[] catalogIds) {
            this.catalogIds = catalogIds;
        }

        public void setContentIds(String[] contentIds) {
            this.contentIds = contentIds;
        }

        public int getTotalLength() {
            return this.catalogIds.length + this.contentIds.length;
        }

        public int getTotalCatalogLength() {
            return this.catalogIds.length;
        }

        public int getTotalContentLength() {
            return this.contentIds.length;
        }

    }

    /**
     * <P>
     * Description: 循环操作的文件
     * 对于需要通过多次请求才能实现的批量操作，每次最多MAX_OP_SIZE个，每次调用一次方法获取
     * 还需要继续操作的文件或者目录
     * </P>
     */
    public static class LoopOperate {
        /**
         * Index of the batch last returned by getNext; -1 means none has been handed out yet.
         */
        private int currentIndex = -1;

        /*
         * * 把文件和文件夹 分成多次，每次size<=MAX_OP_SIZE
         */
        private List<OperateFile> opFiles = new ArrayList<OperateFile>();

        /**
         * Advances first, then reads, so the first call returns batch 0; calling it when hasNext
         * is false makes List.get throw.
         */
        public OperateFile getNext() {
            currentIndex++;
            return opFiles.get(currentIndex);
        }

        public boolean hasNext() {
            return (currentIndex + 1 < opFiles.size());
        }

        /**
         * True once the final batch has been returned; with no batches at all it is already true
         * before any call, since -1 equals size minus 1.
         */
        public boolean isLast() {
            return currentIndex == opFiles.size() - 1;
        }

        /**
         * <p>
         * Description: 将选中的文件和目录分组，每组不超过MAX_OP_SIZE，
         * 先得到目录，再顺序从content数组中得到content
         * </p>
         * 
         * @param c_ids
         *            目录数组
         * @param o_ids
         *            content数组
         */
        private void initOpFiles(String[] c_ids, String[] o_ids) {
            // Each loop iteration recomputes how many catalogs and contents are already grouped,
            // uses those sums as offsets into c_ids and o_ids, and appends the next batch, taking
            // catalogs before contents. The loop stops when the grouped total equals cLen plus
            // oLen. Example with 150 catalogs and 80 contents: batch 1 holds catalogs 0 to 99,
            // batch 2 holds catalogs 100 to 149 plus contents 0 to 49, and batch 3 holds contents
            // 50 to 79.
            int cLen = c_ids.length;
            int oLen = o_ids.length;
            int totalLen = cLen + oLen;

            while (true) {
                int totalOpFilesLen = getTotalLength();
                int totalOpCFilesLen = getTotalCatalogLength();
                int totalOpTFilesLen = getTotalContentLength();
                OperateFile tmpOf = null;
                // Empty input meets this test at once, so no batches are created and hasNext is
                // false from the start.
                if (totalLen == totalOpFilesLen) {
                    break;
                }
                else {
                    // Everything fits in one request: the original arrays go into a single batch
                    // without copying, and the next iteration ends the loop.
                    if (totalLen <= MAX_OP_SIZE) {
                        tmpOf = new OperateFile(c_ids, o_ids);
                        opFiles.add(tmpOf);
                        continue;
                    }
                    else {
                        String[] tmp_c = null;
                        String[] tmp_o = null;

                        /*
                         * 还有大于MAX_OP_SIZE的目录
                         */
                        if (cLen - totalOpCFilesLen > MAX_OP_SIZE) {
                            tmp_c = new String[MAX_OP_SIZE];
                            System.arraycopy(c_ids, totalOpCFilesLen, tmp_c, 0,
                                    tmp_c.length);
                            tmp_o = new String[0];
                            tmpOf = new OperateFile(tmp_c, tmp_o);
                        }
                        else {
                            // Between 0 and MAX_OP_SIZE catalogs remain; all of them go in, and
                            // the rest of the batch is filled with contents.
                            tmp_c = new String[cLen - totalOpCFilesLen];
                            /*
                             * 还有目录
                             */
                            System.arraycopy(c_ids, totalOpCFilesLen, tmp_c, 0,
                                    tmp_c.length);

                            // If exactly MAX_OP_SIZE catalogs remained, remainLen is 0 and the
                            // batch carries no contents; the contents then start in the next
                            // batch.
                            int remainLen = MAX_OP_SIZE - tmp_c.length;
                            if (oLen - totalOpTFilesLen > remainLen) {
                                // c_ids + remainLen的o_ids
                                tmp_o = new String[remainLen];
                                System.arraycopy(o_ids, totalOpTFilesLen,
                                        tmp_o, 0, tmp_o.length);

                                tmpOf = new OperateFile(tmp_c, tmp_o);
                            }
                            else {
                                // :c_ids + 所有的o_ids

                                tmp_o = new String[oLen - totalOpTFilesLen];
                                System.arraycopy(o_ids, totalOpTFilesLen,
                                        tmp_o, 0, tmp_o.length);

                                tmpOf = new OperateFile(tmp_c, tmp_o);
                            }

                        }

                        opFiles.add(tmpOf);
                    }
                }
            }
        }

        /*
         * 所有分组的目录长度
         */
        private int getTotalCatalogLength() {
            // These sums over all batches built so far are the read offsets for the next slice of
            // each array.
            int total = 0;
            for (OperateFile of : this.opFiles) {
                total += of.getTotalCatalogLength();
            }
            return total;
        }

        /*
         * 所有分组的内容长度
         */
        private int getTotalContentLength() {
            int total = 0;
            for (OperateFile of : this.opFiles) {
                total += of.getTotalContentLength();
            }
            return total;
        }

        /**
         * @return : int 所有分组的全部总长度
         */
        private int getTotalLength() {
            int total = 0;
            for (OperateFile of : this.opFiles) {
                total += of.getTotalLength();
            }
            return total;
        }

        /**
         * @param c_ids
         *            目录
         * @param o_ids
         *            内容
         */
        public LoopOperate(String[] c_ids, String[] o_ids)
        {
            // All batching happens here, so both arrays must be non-null when the object is built.
            this.initOpFiles(c_ids, o_ids);

        }

    }

    @Override
    public void download(List<CloudFileInfoModel> infoModels, Handler handler,
                         String localPath) {
        // An empty or null model list gives no bases, and the method returns without touching the
        // task manager or showing anything.
        List<Base> bases = cloufFile2Base(infoModels);
        if (bases.isEmpty()) {
            return;
        }

        // Looks for any model that already has a cached download task; the check only decides
        // whether to show the downloading toast, and every base is still queued below.
        boolean hasResourceBeingDownloading = false;
        for(Base b : bases){
            if(TransferTaskCacheManager.getInstance().getTaskCache(TransNode.Type.download,b.getId())!=null){
                hasResourceBeingDownloading = true;
                break;
            }
        }

        if(hasResourceBeingDownloading){
            ToastUtil.showDefaultToast(mContext,R.string.downloading);
        }
        // The handler is added before the task list, so it is already registered when the tasks
        // are handed over.
        TransferTaskManager.getInstance(mContext).addHandler(
                        handler);
        LogUtil.endRecordTime();
        TransferTaskManager.getInstance(mContext).addTaskLists(bases,
                        1);
    }

    /**
     * Maps each model to a Base for downloading. ID, size, times, type, digest, thumbnail, parent
     * catalog, ID path and cellular permission are copied, downUrl is taken from the model's local
     * path, and the local path is set to the shared download directory. The name is run through
     * FileUtil.checkFileName against that directory.
     */
    private List<Base> cloufFile2Base(final List<CloudFileInfoModel> cloudFileModels) {
        final long time = System.currentTimeMillis();
        LogUtil.d(TAG, "cloudFIle2Base start time= " + time);
        List<Base> bases = new ArrayList<Base>();
        if (cloudFileModels != null && !cloudFileModels.isEmpty()) {
            for (CloudFileInfoModel model : cloudFileModels) {
                Base base = new Base();
                base.setId(model.getFileID());
                String downPath = GlobalConstants.DisplayConstants.CLOUD_FILE_DOWNLOAD_PATH;
                base.setName(FileUtil.checkFileName(model.getName(), downPath));
                base.setDownUrl(model.getLocalPath());
                base.setSize(model.getSize());
                base.setLastModifyTime(model.getUpdateTime());
                base.setFileType(model.getContentType());
                base.setDigest(model.getDigest());
                base.setThumbnailUrl(model.getThumbnailURL());
                base.setParentCatalogId(model.getParentCatalogID());
                base.setIdPath(model.getIdPath());
                base.setAllowCellular(model.isAllowCellular);

                // Checked per model; mkdir creates only the last path element, and the path is
                // assigned to the Base whether or not it succeeds.
                if (!FileUtil.isFileExist(downPath)) {
                    if (StringUtils.isNotEmpty(downPath)) {
                        File file = new File(downPath);
                        file.mkdir();
                    }
                }
                base.setLocalPath(downPath);

                bases.add(base);
            }
        }
        LogUtil.d(TAG,
                "cloudFIle2Base used time : "
                        + (System.currentTimeMillis() - time) + "ms");
        return bases;
    }

    /**
     * @param cloudFileModels
     * @param groupId
     * @param sharePath
     * @return
     */
    private List<Base> cloufFile2Base(final List<CloudFileInfoModel> cloudFileModels, String groupId, String sharePath) {
        // Same mapping as the single-argument overload, plus the share group ID and share path on
        // every Base, so each task carries the shared-group details.
        final long time = System.currentTimeMillis();
        LogUtil.d(TAG, "cloudFIle2Base start time= " + time);
        List<Base> bases = new ArrayList<Base>();
        if (cloudFileModels != null && !cloudFileModels.isEmpty()) {
            for (CloudFileInfoModel model : cloudFileModels) {
                Base base = new Base();
                base.setId(model.getFileID());
                String downPath = GlobalConstants.DisplayConstants.CLOUD_FILE_DOWNLOAD_PATH;
                base.setName(FileUtil.checkFileName(model.getName(), downPath));
                base.setDownUrl(model.getLocalPath());
                base.setSize(model.getSize());
                // 共享文件信息
                base.setGroupId(groupId);
                base.setGroupSharePath(sharePath);

                base.setLastModifyTime(model.getUpdateTime());
                base.setFileType(model.getContentType());
                base.setDigest(model.getDigest());
                base.setThumbnailUrl(model.getThumbnailURL());
                base.setParentCatalogId(model.getParentCatalogID());
                base.setIdPath(model.getIdPath());
                base.setAllowCellular(model.isAllowCellular);
                if (!FileUtil.isFileExist(downPath)) {
                    if (StringUtils.isNotEmpty(downPath)) {
                        File file = new File(downPath);
                        file.mkdir();
                    }
                }
                base.setLocalPath(downPath);
                bases.add(base);
            }
        }
        LogUtil.d(TAG,
                "cloudFIle2Base used time : "
                        + (System.currentTimeMillis() - time) + "ms");
        return bases;
    }

    /**
     * Prefixes the current user ID unless the ID already starts with it. Example: user ID U1 turns
     * abc into U1abc and leaves U1abc as is. With no user info the ID is empty, every string
     * starts with it, and fileId comes back unchanged.
     */
    private String getFullFileId(String fileId) {
        String userId = getUserId();
        if (fileId.startsWith(userId)) {
            return fileId;
        }
        else {
            return userId + fileId;
        }
    }

    /**
     * Returns an empty string when no user info is available, which getFullFileId treats as a
     * no-op prefix.
     */
    private String getUserId() {

        UserInfo  ui = CloudSdkAccountManager.getUserInfo();
        if (ui != null) {
            String userId = ui.getUserId();
            return userId;
        }
        return "";
    }

    @Override
    public void mkdirNDCatalog(final Context context, String fileID,
                               final String name, final int requsetId,
                               final int channelId, final String msisdn,
                               final String idPath, final String ndKey) {
        // tmpFileID, completed with the user prefix when idPath is null, becomes catlogId, the
        // parent ID the request is built with. The callbacks use it as the parent of the saved
        // catalog and as the message payload whenever idPath is null.
        String tmpFileID = fileID;
        // 如果传入是主目录, 则补齐前缀
        if (idPath == null) {
            tmpFileID = getFullFileId(tmpFileID);
        }
        // 新建目录
        final String catlogId = tmpFileID;
        // 新建成功后回调
        BaseFileOperation.BaseFileCallBack callBack = new BaseFileOperation.BaseFileCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Only a CreatCatalogExt with non-null catalogInfo counts as success; anything
                // else falls through to onError with an empty string, which lands in its generic
                // failure branch.
                if (object instanceof CreatCatalogExt) {
                    CatalogInfo catalog = ((CreatCatalogExt) object).output
                            .catalogInfo;
                    final CloudFileInfoModel cloudFile = BeanUtils
                            .turnCatalogInfoToCloudFile(catalog);
                    cloudFile.setParentCatalogID(catlogId);
                    // 创建新目录成功后，需要保存至数据库
                    if (catalog != null) {
                        // Saving and the following message run on a worker thread, and the message
                        // is sent only after the save call returns.
                        ThreadRunner.runInThread(new Runnable() {
                            @Override
                            public void run() {
                                if (idPath != null) {// 共享目录下创建新目录,存储至共享表
                                    // Inside a shared catalog, the new entry's ID path is the
                                    // parent's idPath followed by the new catalog ID, and the
                                    // entry is stored in the share table under catlogId; otherwise
                                    // it goes to the ordinary cloud file table.
                                    cloudFile.setIdPath(idPath + catalog.catalogID);// 拼接idpath
                                    cloudFile.setRecShare(true);
                                    ShareFileDao dao = ShareFileDao
                                            .getInstance(context, msisdn);
                                    dao.saveCloudFileInfo(cloudFile, catlogId);
                                }
                                else {
                                    CloudFileDao.getInstance(context, msisdn)
                                            .saveCloudFileInfo(cloudFile);
                                }
                                sendMessage(318767107,
                                        cloudFile);
                            }
                        });
                        // Returning here keeps the success path from reaching the onError call
                        // below.
                        return;
                    }
                }
                onError("");
            }

            @Override
            public void onWeakNetError(Object object) {
                // Like onError, reports the shared path when idPath is set and the parent catalog
                // ID otherwise.
                if (idPath != null) {
                    sendMessage(318767139,
                            idPath);
                }
                else {
                    sendMessage(318767139,
                            catlogId);
                }
            }

            @Override
            public void onError(Object obj) {
                // Compares the error object against known server code strings and sends one
                // message code per case; any other value, including the empty string from
                // onSuccess or a non-string object, gets the generic failure code.
                if ("9405".equals(obj)) {// 目录个数超限
                    if (idPath != null) {
                        sendMessage(
                                318767109,
                                idPath);
                    }
                    else {
                        sendMessage(
                                318767109,
                                catlogId);
                    }
                }
                else if ("200000650".equals(obj)) {// 创建目录时目录名非法
                    if (idPath != null) {
                        sendMessage(
                                318767110,
                                idPath);
                    }
                    else {
                        sendMessage(
                                318767110,
                                catlogId);
                    }
                }
                else if ("9470".equals(obj)) {// 共享目录最多创建指定个数的子目录
                    if (idPath != null) {
                        sendMessage(
                                318767150,
                                idPath);
                    }
                    else {
                        sendMessage(
                                318767150,
                                catlogId);
                    }
                }
                else if ("200000409".equals(obj)) {
                    /*
                     * 目录或内容名称冲突，即该目录下已有重名的目录或内容
                     */
                    if (idPath != null) {
                        sendMessage(
                                318767176,
                                idPath);
                    }
                    else {
                        sendMessage(
                                318767176,
                                catlogId);
                    }
                }
                else {

                    /** 新建目录失败 */
                    if (idPath != null) {
                        sendMessage(
                                318767108,
                                idPath);
                    }
                    else {
                        sendMessage(
                                318767108,
                                catlogId);
                    }
                }
            }
        };
        // tmpFileID equals catlogId here, so the request's parent and the callbacks' payload
        // agree.
        CreateCatalogOperation op = new CreateCatalogOperation(context, msisdn,
                tmpFileID, name, requsetId, channelId, idPath, callBack);
        op.doRequest();
    }

    // 将固定目录排到列表最前面
    private void sortCatalogInfo(List<CloudFileInfoModel> subCatalog) {

        String[] names = { "00019700101000000043", "00019700101000000044",
                "00019700101000000046", "00019700101000000045", "00019700101000000064",
                "00019700101000000041", "00019700101000000062", };

        // j is the next front slot. For each listed ID in order, the first model whose file ID
        // contains it is marked fixed, moved to slot j, and the scan stops, so later matches for
        // the same ID stay where they are. Example: with [A, M2, B, M1], where M1 matches the
        // first listed ID and M2 the second, the first pass gives [M1, A, M2, B] and the second
        // gives [M1, M2, A, B].
        int j = 0;
        for (String name : names) {
            for (int i = 0; i < subCatalog.size();) {
                CloudFileInfoModel cfim = subCatalog.get(i);
                if (!cfim.getFileID().contains(name)) {
                    i++;
                    continue;
                }
                else {
                    cfim.setFixedDir(1);
                    subCatalog.remove(cfim);
                    subCatalog.add(j, cfim);
                    j++;
                    // Breaking right after the move avoids scanning a list whose indices have just
                    // shifted.
                    break;
                }
            }
        }

    }

    private void handleMoveFail(Object obj, String fileID) {
        // Starts from the generic move-failure code and replaces it only for the recognized error
        // strings; 9406 and 9149 share one code, and the chosen code is sent with fileID.
        int msgTag = 536870950;
        if ("200000650".equals(obj)) {// 名非法
            msgTag = 536870975;
        }
        else if ("9470".equals(obj)) {// 目录可再创建子目录个数已满
            msgTag = 536870997;
        }
        else if ("9457".equals(obj)) {// 目录下文件总数超限
            msgTag = 536871006;
        }
        else if ("200000409".equals(obj)) {// 文件名冲突
            msgTag = 536871025;
        }
        else if ("9406".equals(obj)
                || String.valueOf(9149).equals(obj)) {// 存储空间不足
            msgTag = 536871033;
        }

        sendMessage(msgTag, fileID);

    }

}
