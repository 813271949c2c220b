package com.chinamobile.mcloud.sdk.backup.util;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;

/** Usage records of the backup screens, handed to the SDK's record util. */
public class RecordPackageUtils {
    private static final RecordPackageUtils INSTANCE = new RecordPackageUtils();

    public static RecordPackageUtils getInstance() {
        return INSTANCE;
    }

    public Record get(String key) {
        return new Record(key);
    }

    public static class Record {
        private final String key;

        Record(String key) {
            this.key = key;
        }

        /** Records the event once the user did it (done false records nothing). */
        public void finishSimple(Context context, boolean done) {
            if (done) {
                CloudSdkRecordUtil.onRecordEvent(context, key);
            }
        }
    }
}
