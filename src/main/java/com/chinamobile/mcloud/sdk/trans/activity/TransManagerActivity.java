/*
 * Shows the transfer engine's uploads and downloads in two tabs and turns taps into engine calls.
 * onCreate builds one adapter per direction, gives each to a TransListFragment, shows the upload
 * tab and starts a refresh loop in which handleMessage reloads both adapters and posts the next
 * message. Row and tab actions go through restartOrPause, delete and pauseOrStartAll, which
 * address FileTask by the row's Progress.tag. delete and clearFinished also make UploadUtil and
 * DownLoadUtil forget the tag.
 */
package com.chinamobile.mcloud.sdk.trans.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.adapter.TransDownloadAdapter;
import com.chinamobile.mcloud.sdk.trans.adapter.TransUploadAdapter;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.IOUtils;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.FileTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer list: uploads and downloads, in progress and finished, refreshed twice a second.
 * A row's icon pauses, resumes or retries it; a swipe deletes it; "清空已完成" forgets the finished.
 */
public class TransManagerActivity extends CloudSdkBaseActivity {
    /**
     * The one message handleMessage acts on; handling it schedules the next one, so a single send
     * starts the loop.
     */
    private static final int MSG_REFRESH = 1;
    private TransUploadAdapter mUploadAdapter;
    private TransDownloadAdapter mDownloadAdapter;
    private TransListFragment mUploadFragment;
    private TransListFragment mDownloadFragment;
    /**
     * Set only by show; clearFinished reads it to decide which tab's rows to clear.
     */
    private TransListFragment mCurrFragment;

    /** One tab of the list. */
    public static class TransListFragment extends Fragment {
        /**
         * Assigned by the activity right after construction and before the fragment is shown;
         * onCreateView hands it to the new ListView.
         */
        BaseAdapter adapter;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
            ListView list = new ListView(inflater.getContext());
            list.setId(R.id.lv_transfer);
            list.setAdapter(adapter);
            return list;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_trans_manager);
        CloudSdkTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("传输列表");
        titleBar.setRightText("清空已完成");
        titleBar.setRightTextClickListener(v -> clearFinished());

        // Both adapters start empty and are filled by the first MSG_REFRESH.
        mUploadAdapter = new TransUploadAdapter(this, new ArrayList<>());
        mUploadAdapter.setTransferOprateListener(new TransUploadAdapter.TransferOprateListener() {
            @Override
            public void onClearCurrentTransfering(UploadTask task, boolean isDeleteFile, boolean isRetry) {
                delete(task.progress, isDeleteFile, isRetry);
            }

            @Override
            public void onClearCurrentFinished(UploadTask task, boolean isDeleteFile, boolean isRetry) {
                // the list's swipe passes isRetry true for finished rows: a finished upload is only removed
                delete(task.progress, isDeleteFile, false);
            }

            @Override
            public void onRestartOrPause(UploadTask task) {
                restartOrPause(task.progress);
            }

            @Override
            public void onPauseOrstartAll(boolean isPause) {
                pauseOrStartAll(isPause, TransNode.Type.upload);
            }
        });
        // Both clear callbacks of the download list delete without a retry, so a download row is
        // never restarted by a swipe.
        mDownloadAdapter = new TransDownloadAdapter(this, new ArrayList<>());
        mDownloadAdapter.setTransferOprateListener(new TransDownloadAdapter.TransferOprateListener() {
            @Override
            public void onRestartOrPause(DownloadTask task) {
                restartOrPause(task.progress);
            }

            @Override
            public void onClearCurrentTransfering(DownloadTask task, boolean isNeedDelFile) {
                delete(task.progress, isNeedDelFile, false);
            }

            @Override
            public void onClearCurrentFinished(DownloadTask task, boolean isNeedDelFile) {
                delete(task.progress, isNeedDelFile, false);
            }

            @Override
            public void onPauseOrstartAll(boolean isPause) {
                pauseOrStartAll(isPause, TransNode.Type.download);
            }
        });
        mUploadFragment = new TransListFragment();
        mUploadFragment.adapter = mUploadAdapter;
        mDownloadFragment = new TransListFragment();
        mDownloadFragment.adapter = mDownloadAdapter;
        findViewById(R.id.tv_tab_upload).setOnClickListener(v -> show(mUploadFragment));
        findViewById(R.id.tv_tab_download).setOnClickListener(v -> show(mDownloadFragment));
        // The upload tab is shown first, and the first refresh is sent without delay so the lists
        // fill at once.
        show(mUploadFragment);
        mHandler.sendEmptyMessage(MSG_REFRESH);
    }

    private void show(TransListFragment fragment) {
        mCurrFragment = fragment;
        // commitNow runs the replace synchronously, so the chosen tab's list exists before the tab
        // highlights change.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_transfer_content, fragment).commitNow();
        ((TextView) findViewById(R.id.tv_tab_upload)).setSelected(fragment == mUploadFragment);
        ((TextView) findViewById(R.id.tv_tab_download)).setSelected(fragment == mDownloadFragment);
    }

    public Fragment getCurrFragment() {
        return mCurrFragment;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Both adapters are reloaded even though one tab is hidden, so switching tabs shows
        // current data; each pass posts the next one 500 ms later.
        if (msg.what == MSG_REFRESH) {
            mUploadAdapter.updateData();
            mDownloadAdapter.updateData();
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
        }
    }

    private void restartOrPause(Progress progress) {
        // LOADING or WAITING pauses; FINISH does nothing; NONE, PAUSE and ERROR restart through
        // startTask.
        if (progress.status == Progress.LOADING || progress.status == Progress.WAITING) {
            FileTask.getInstance().pauseTask(progress.tag);
        } else if (progress.status != Progress.FINISH) {
            FileTask.getInstance().startTask(progress.tag, true);
        }
    }

    private void delete(Progress progress, boolean deleteFile, boolean retry) {
        // A retry restarts the engine task and keeps its row: nothing is deleted, even when
        // deleteFile is true.
        if (retry) {
            FileTask.getInstance().startTask(progress.tag, true);
            return;
        }
        // The progress does not say which direction it belongs to, so both books are told to
        // forget the tag after the engine deletes the task.
        FileTask.getInstance().deleteTask(new String[]{progress.tag});
        UploadUtil.getInstance().forget(progress.tag);
        DownLoadUtil.getInstance().forget(progress.tag);
        // Removes the local file at progress.filePath, or a folder with its contents; a null path
        // deletes nothing.
        if (deleteFile) {
            IOUtils.delFileOrFolder(progress.filePath);
        }
    }

    /**
     * Applies only to the one engine type passed: the upload tab passes Type.upload, the download
     * tab Type.download.
     */
    private void pauseOrStartAll(boolean pause, TransNode.Type type) {
        if (pause) {
            FileTask.getInstance().pauseAll(type);
        } else {
            FileTask.getInstance().startAll(true, type);
        }
    }

    /** Forgets the finished transfers of the tab shown. */
    private void clearFinished() {
        // Header rows are skipped because they carry no task. For example, rows
        // [header(unfinished, 2), A, B, header(finished, 1), C] give ids [C.tag]. Tags are
        // gathered first, then both books forget them, then the shown tab's adapter runs
        // clearData.
        boolean uploads = mCurrFragment == mUploadFragment;
        List<TransListItemInfo> rows = uploads ? mUploadAdapter.getData() : mDownloadAdapter.getData();
        List<String> ids = new ArrayList<>();
        for (TransListItemInfo row : rows) {
            if (!row.isHeader() && row.isTransferFinish()) {
                ids.add(uploads ? row.getUploadTask().progress.tag : row.getDownloadTask().progress.tag);
            }
        }
        for (String id : ids) {
            UploadUtil.getInstance().forget(id);
            DownLoadUtil.getInstance().forget(id);
        }
        if (uploads) {
            mUploadAdapter.clearData(true);
        } else {
            mDownloadAdapter.clearData(true, false);
        }
    }
}
