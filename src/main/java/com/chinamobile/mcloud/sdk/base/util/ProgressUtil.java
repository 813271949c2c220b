/*
 * Keeps at most one progress dialog, shown over the top activity reported by the lifecycle
 * manager. Both show and dismiss post their work to the main thread, so the dialog field is only
 * touched there and callers on any thread are ordered by that queue.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;

/** One waiting indicator over the SDK's top screen; callable from any thread. */
public class ProgressUtil {
    private static ProgressUtil instance;
    /**
     * This field is written and read only inside the posted main-thread blocks.
     */
    private ProgressDialog dialog;

    /**
     * Lazily creates the single instance. The method is synchronized so that two threads racing
     * here still share one object.
     */
    public static synchronized ProgressUtil getInstance() {
        if (instance == null) {
            instance = new ProgressUtil();
        }
        return instance;
    }

    public void showProgress() {
        CloudSdkThreadUtil.runOnMainThread(() -> {
            Activity top = CloudSdkLifeCycleManager.getInstance().getTopActivity();
            // Nothing is shown when there is no live top screen, and a second call while a dialog
            // is up is a no-op.
            if (top == null || top.isFinishing() || (dialog != null && dialog.isShowing())) {
                return;
            }
            dialog = new ProgressDialog(top);
            dialog.setMessage("请稍候…");
            dialog.show();
        });
    }

    public void dismissProgress() {
        CloudSdkThreadUtil.runOnMainThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The field is cleared even when the dialog was not showing, so the next showProgress
            // builds a fresh dialog on the current top screen.
            dialog = null;
        });
    }
}
