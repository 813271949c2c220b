/*
 * init stores the Android context, passes it to McsConfig, and sets HttpConfig thread counts and
 * timeouts; finish only delegates to McsTask.clean.
 */
package com.huawei.mcs.base;

import android.content.Context;

import com.huawei.mcs.api.patch.HttpConfig;
import com.huawei.mcs.base.config.McsConfig;

public final class McsRuntime {
    private static Context mContext;

    public static void finish() {
        McsTask.clean();
    }

    public static Context getContext() {
        return mContext;
     }

    public static void init(Context context) {
        mContext = context;
        McsConfig.init(mContext);
        // Sets five download threads, five upload threads and ten common threads, with a connect
        // timeout of 6000 and a read timeout of 15000 in HttpConfig's units.
        HttpConfig.setDownloadThreadNum(3 + 2);
        HttpConfig.setUploadThreadNum(3 + 2);
        HttpConfig.setCommonHttpThreadNum(10);
        HttpConfig.setConnectTimeout(6000);
        HttpConfig.setReadTimeout(15000);
    }
}
