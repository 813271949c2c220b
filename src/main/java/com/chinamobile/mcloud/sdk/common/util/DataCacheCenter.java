package com.chinamobile.mcloud.sdk.common.util;

import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;

import java.util.ArrayList;
import java.util.List;

/** Pictures handed between the SDK's screens within the process. */
public class DataCacheCenter {
    private static final List<PictureInfoBean> PHOTO_DESC = new ArrayList<>();

    /** Keeps the pictures for the photo description screen, replacing the ones kept before. */
    public static synchronized void addUploadPictureToPhotoDesc(List<PictureInfoBean> list) {
        PHOTO_DESC.clear();
        if (list != null) {
            PHOTO_DESC.addAll(list);
        }
    }
}
