/*
 * Lists one cloud folder at a time and lets the user walk the folder tree. onCreate builds the
 * subclass adapter, binds the views and registers on EventBus. A click on a folder row pushes that
 * folder onto the path layout, and showLevel either reuses the rows kept in mCache for it or sends
 * the XML getDisk request. The reply is parsed off the UI thread into rows, folders first and then
 * files when mNeedDiskContent is set, and is applied on the UI thread only if that folder is still
 * the current one. Back pops a level the same way, and a CloudClearFileCacheEvent or a pull-down
 * drops the kept rows of a folder so its next visit asks the server again.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.event.CloudClearFileCacheEvent;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the screens that list a cloud folder: a title, the folder path, the list. A folder row
 * opens the folder, back goes up a level; listed folders are kept until their contents change.
 */
public abstract class CloudSdkCommFileListActivity extends CloudSdkBaseActivity {

    /**
     * Called on the UI thread after a listing has been put into the adapter.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }

    /** Hands back a text the user gave (e.g. a folder name). */
    public interface OnSuccessValueListener {
        void onSuccess(String value);
    }

    protected CloudSdkTitleBar mTitleBar;
    protected CloudSdkFilePathLayout mFilePathLayout;
    protected CloudSdkPullRefreshLayout mPullRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected CloudSdkCommonMultiStatusLayout mMultiStatusLayout;
    /** True while a pull gesture (not the screen) asked for the list. */
    protected boolean isUpDownRefresh;
    /** Pages of the current folder loaded so far. */
    protected int mIndex;
    /** False lists folders only (as the move screens do). */
    protected boolean mNeedDiskContent = true;
    /** True hides the cloud's own folders (fixed ids), which cannot take moved files. */
    private boolean mHideSystemCatalog;
    /**
     * Rows already listed, keyed by folder id, so showLevel can show a folder again without a
     * request. The values are copies of the lists given to the adapter, and they stay until
     * removeCacheData runs or a new listing of the same folder replaces them.
     */
    private final Map<String, List> mCache = new HashMap<>();

    public abstract int getLayoutId();

    protected abstract RecyclerBaseAdapter getFileListAdapter();

    protected abstract void initFileListAdapter();

    public abstract CloudSdkFileInfoModel getAdapterItem(int position);

    /**
     * initFileListAdapter must run before initView, because initView hands getFileListAdapter() to
     * the RecyclerView and sets its click listener on it. The EventBus register here pairs with
     * the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initFileListAdapter();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Without this the bus would keep a reference to the destroyed activity and still deliver
        // cache events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mFilePathLayout = findViewById(R.id.file_path_layout);
        mPullRefreshLayout = findViewById(R.id.pull_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mMultiStatusLayout = findViewById(R.id.multi_status_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(getFileListAdapter());
        // Only rows that carry a folder open a level; file rows and null items do nothing here.
        getFileListAdapter().setOnItemClickListener((v, position) -> {
            CloudSdkFileInfoModel model = getAdapterItem(position);
            if (model != null && model.getCatalogInfo() != null) {
                mFilePathLayout.addLevel(model.getCatalogInfo());
                showLevel();
            }
        });
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // Pull-down drops the kept rows first, so the fresh reply rebuilds the cache
                // entry. The pull spinner is stopped by the success callback, or in the failure
                // paths through isUpDownRefresh.
                isUpDownRefresh = true;
                removeCacheData(mFilePathLayout.getCurrentCategoryId());
                requestDiskList(mFilePathLayout.getCurrentCategoryId(), false, () -> mPullRefreshLayout.stopRefresh(0));
            }

            @Override
            public void onUpRefresh() {
                // Pull-up sends the same first-page request without clearing the cache; its result
                // replaces the kept rows and the adapter data.
                isUpDownRefresh = true;
                requestDiskList(mFilePathLayout.getCurrentCategoryId(), false, null);
            }
        });
    }

    /** Shows the current level: from the kept list, else from the server. */
    private void showLevel() {
        // Looks up the folder the path layout now points at, which addLevel or backLevel has
        // already changed. Example: open folder A, then go back, and the parent's kept rows are
        // shown with no request.
        List cached = mCache.get(mFilePathLayout.getCurrentCategoryId());
        if (cached != null) {
            getFileListAdapter().setData(cached);
            getFileListAdapter().notifyDataSetChanged();
        } else {
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
    }

    @Override
    public void onBackPressed() {
        // backLevel returning false, or a missing path layout, lets the activity close as usual.
        if (mFilePathLayout != null && mFilePathLayout.backLevel()) {
            showLevel();
        } else {
            super.onBackPressed();
        }
    }

    /** MSG_LIST_DONE: a listing ended, the loading state goes. */
    protected static final int MSG_LIST_DONE = 1002;

    @Override
    protected void handleMessage(Message msg) {
        // Both request callbacks post this message instead of changing the status layout from the
        // network callback themselves.
        if (msg.what == MSG_LIST_DONE && mMultiStatusLayout != null) {
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.CONTENT);
        }
    }

    protected void initTranslucenceProgress() {
        initDefaultProgress();
    }

    protected void showGrayProgress() {
        runOnUiThread(this::showProgress);
    }

    /**
     * Subclasses call this so that folders whose id starts with the fixed prefix checked in
     * requestDiskList are left out of the rows.
     */
    protected void initSystemCatalog() {
        mHideSystemCatalog = true;
    }

    /**
     * Plain listing that shows the loading spinner and has no follow-up.
     */
    protected void requestDiskList(String catalogId) {
        requestDiskList(catalogId, true, null);
    }

    /** Lists the folder (OSE getDisk) into the list. */
    protected void requestDiskList(final String catalogId, final boolean showLoading, final OnSuccessListener onSuccessListener) {
        // The body asks for entries 1 to 200 of the folder with fixed sort settings. filterType is
        // 0 when files are wanted and 1 when only folders are.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        String body = "<getDisk><MSISDN>" + userInfo.getAccount() + "</MSISDN><catalogID>" + catalogId
                + "</catalogID><filterType>" + (mNeedDiskContent ? 0 : 1) + "</filterType><catalogSortType>0</catalogSortType>"
                + "<contentType>0</contentType><contentSortType>0</contentSortType><sortDirection>1</sortDirection>"
                + "<startNumber>1</startNumber><endNumber>200</endNumber></getDisk>";
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // Pull gestures pass showLoading false, so the spinner stays hidden while the pull layout
        // shows its own progress.
        if (showLoading && mMultiStatusLayout != null) {
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        CloudSdkBaseNetWork.getInstance().requestXml("", CloudSdkBaseUrlConfig.BASE_URL_OSE + "richlifeApp/devapp/ICatalog",
                body, header, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The loading state is cleared on every outcome, so a failed request does
                        // not leave the spinner up.
                        mHandler.sendEmptyMessage(MSG_LIST_DONE);
                        if (isUpDownRefresh) {
                            runOnUiThread(() -> mPullRefreshLayout.stopRefresh(0));
                        }
                        showToast("获取文件列表失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        mHandler.sendEmptyMessage(MSG_LIST_DONE);
                        ResponseBody responseBody = response.body();
                        // A missing body, XML that does not parse, a resultCode other than 0, or
                        // no getDiskResult element all count as failure. resultCode defaults to
                        // -1, so a reply without the attribute fails too.
                        DiskResult rsp = responseBody == null ? null : XmlUtil.xml2Object(responseBody.string(), DiskResult.class);
                        if (rsp == null || rsp.resultCode != 0 || rsp.getDiskResult == null) {
                            if (isUpDownRefresh) {
                                runOnUiThread(() -> mPullRefreshLayout.stopRefresh(0));
                            }
                            showToast("获取文件列表失败，请稍后再试");
                            return;
                        }
                        List<CloudSdkFileInfoModel> list = new ArrayList<>();
                        if (rsp.getDiskResult.catalogList != null) {
                            for (McsCatalogInfo info : rsp.getDiskResult.catalogList) {
                                // Rows are built on the network thread, with folders first in
                                // server order and then files.
                                if (mHideSystemCatalog && info.catalogID != null && info.catalogID.startsWith("00019700101")) {
                                    continue;
                                }
                                CloudSdkFileInfoModel<McsCatalogInfo> model = new CloudSdkFileInfoModel<>();
                                model.setCatalogInfo(info);
                                list.add(model);
                            }
                        }
                        if (mNeedDiskContent && rsp.getDiskResult.contentList != null) {
                            for (McsContentInfo info : rsp.getDiskResult.contentList) {
                                CloudSdkFileInfoModel<McsCatalogInfo> model = new CloudSdkFileInfoModel<>();
                                model.setContentInfo(info);
                                list.add(model);
                            }
                        }
                        runOnUiThread(() -> {
                            // The user may have changed folder while the request ran, so a reply
                            // for another folder is dropped without caching and cannot overwrite
                            // the list now shown. Example: open A, then go back to the root before
                            // A's reply arrives; A's rows are discarded and A is requested again
                            // on its next visit.
                            if (!catalogId.equals(mFilePathLayout.getCurrentCategoryId())) {
                                return;
                            }
                            putCacheData(catalogId, 1, list);
                            getFileListAdapter().setData(list);
                            getFileListAdapter().notifyDataSetChanged();
                            if (onSuccessListener != null) {
                                onSuccessListener.onSuccess();
                            }
                        });
                    }
                });
    }

    /**
     * With no entry yet, or an index of 1 or lower, a new copy is stored; a higher index appends
     * to the kept list as a further page. requestDiskList always passes 1.
     */
    protected void putCacheData(String catalogId, int index, List list) {
        List kept = mCache.get(catalogId);
        if (kept == null || index <= 1) {
            mCache.put(catalogId, new ArrayList(list));
        } else {
            kept.addAll(list);
        }
    }

    protected void removeCacheData(String catalogId) {
        mCache.remove(catalogId);
    }

    /**
     * Only the kept rows are dropped; the rows on screen stay until that folder is listed again.
     */
    @Subscribe
    public void onEvent(CloudClearFileCacheEvent event) {
        removeCacheData(event.catalogId);
    }

    /** Reply of OSE getDisk. */
    @Root(name = "result", strict = false)
    public static class DiskResult {
        /**
         * Parsed with Simple XML; strict=false makes the parser skip elements and attributes it
         * does not know.
         */
        @Attribute(required = false)
        public int resultCode = -1;
        @Element(required = false)
        public DiskList getDiskResult;
    }

    /** The folders and files of the folder listed. */
    @Root(name = "getDiskResult", strict = false)
    public static class DiskList {
        /**
         * Both lists are optional, so a folder with nothing in it can leave them null, and
         * requestDiskList checks for that.
         */
        @ElementList(name = "catalogList", entry = "catalogInfo", required = false)
        public List<McsCatalogInfo> catalogList;
        @ElementList(name = "contentList", entry = "contentInfo", required = false)
        public List<McsContentInfo> contentList;
    }
}
