package com.chinamobile.mcloud.sdk.trans.uploadui;

import android.net.Uri;
import android.provider.MediaStore;

/** Picks pictures of the phone for the upload list. */
public class CloudSdkUploadLocPictureActivity extends CloudSdkUploadLocFileActivity {
    @Override
    protected Uri mediaTable() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String titleText() {
        return "上传图片";
    }
}
