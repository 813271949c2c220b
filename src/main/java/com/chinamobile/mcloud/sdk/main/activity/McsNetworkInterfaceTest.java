package com.chinamobile.mcloud.sdk.main.activity;

import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;

import java.util.Collections;

/** Uploads one picked picture to the root of the personal cloud. */
class McsNetworkInterfaceTest {
    static void uploadloadRequestTest(String imagePath) {
        UploadEvent.getInstance().startFileMcsUpload(Collections.singletonList(imagePath), "00019700101000000001");
    }
}
