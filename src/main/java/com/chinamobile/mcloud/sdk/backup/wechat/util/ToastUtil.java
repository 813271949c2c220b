package com.chinamobile.mcloud.sdk.backup.wechat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts of the WeChat backup, from any thread. */
public class ToastUtil {
    public static void showDefaultToast(Context context, int resId) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
    }
}
