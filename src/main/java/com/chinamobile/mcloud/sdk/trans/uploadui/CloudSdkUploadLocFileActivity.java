/*
 * Builds its screen in code: a title bar whose right text uploads, over a multiple-choice ListView
 * of file names. paths is read once in onCreate from the media store table named by mediaTable,
 * and it stays index-aligned with the adapter's names, so a checked position maps straight back to
 * its path. Subclasses change only mediaTable and titleText. doUpload hands the checked paths to
 * UploadEvent, posts CloseUploadWindowEvent and closes the screen.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks files of the phone (from the media store) and adds them to the upload list of a
 * personal-cloud folder (the root unless the caller names one).
 */
public class CloudSdkUploadLocFileActivity extends CloudSdkBaseActivity {
    /**
     * Row i of the list shows the name of paths.get(i); the two lists must keep the same order.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Used when the intent has no UploadFileParam or its catalogId is empty.
     */
    private String mCatalogId = "00019700101000000001";
    private ListView mList;

    /** The media store table the picker lists. */
    protected Uri mediaTable() {
        return MediaStore.Files.getContentUri("external");
    }

    protected String titleText() {
        return "上传文件";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves param null, and the default catalog id is kept.
        UploadFileParam param = (UploadFileParam) getIntent().getSerializableExtra("INTENT_PARAM_CLASS");
        if (param != null && !TextUtils.isEmpty(param.catalogId)) {
            mCatalogId = param.catalogId;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CloudSdkTitleBar titleBar = new CloudSdkTitleBar(this, null);
        titleBar.setTitle(titleText());
        titleBar.setRightText("上传");
        titleBar.setRightTextClickListener(v -> doUpload());
        root.addView(titleBar);
        mList = new ListView(this);
        // Multiple-choice mode is what makes getCheckedItemPositions record the ticks doUpload
        // reads.
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(mList);
        setContentView(root);
        // Filled before the names are built, so each name comes from the path at the same index.
        paths.addAll(MediaUtil.getPaths(this, mediaTable()));
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void doUpload() {
        List<String> chosen = new ArrayList<>();
        // For a position never ticked, get returns false, so unticked rows are skipped.
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                chosen.add(paths.get(i));
            }
        }
        // With nothing ticked, only a toast is shown and the screen stays open.
        if (chosen.isEmpty()) {
            showToast("请选择要上传的文件");
            return;
        }
        UploadEvent.getInstance().startFileMcsUpload(chosen, mCatalogId);
        // The upload is queued before the close event is posted and the screen finishes.
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        Toast.makeText(this, "已添加至上传列表", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void handleMessage(Message msg) {
    }
}
