package com.chinamobile.mcloud.sdk.backup.bean;

import android.os.Environment;

/** Fixed places of the backup module. */
public class GlobalConstants {
    public static class DisplayConstants {
        /** Where cloud files are downloaded to. */
        public static final String CLOUD_FILE_DOWNLOAD_PATH =
                Environment.getExternalStorageDirectory().getPath() + "/Download/cloud/";
    }
}
