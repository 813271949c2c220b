package com.chinamobile.mcloud.sdk.trans.uploadui;

import android.net.Uri;
import android.provider.MediaStore;

/** Picks videos of the phone for the upload list. */
public class CloudSdkUploadLocVideoActivity extends CloudSdkUploadLocFileActivity {
    @Override
    protected Uri mediaTable() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String titleText() {
        return "上传视频";
    }
}
