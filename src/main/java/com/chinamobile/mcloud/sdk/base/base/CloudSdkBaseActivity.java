package com.chinamobile.mcloud.sdk.base.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the SDK's screens: a main-thread handler whose messages reach handleMessage, toasts and
 * a waiting indicator.
 */
public abstract class CloudSdkBaseActivity extends FragmentActivity {

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                CloudSdkBaseActivity.this.handleMessage(msg);
            }
        }
    };

    private ProgressDialog mProgress;

    protected abstract void handleMessage(Message msg);

    public Activity getBaseActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /** Shows a short toast; may be called from any thread. */
    public void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    /** Makes the waiting indicator; showProgress shows it. */
    protected void initDefaultProgress() {
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setCancelable(false);
            mProgress.setMessage("请稍候…");
        }
    }

    public void showProgress() {
        initDefaultProgress();
        if (!isFinishing() && !mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /** Hides the waiting indicator; may be called from any thread. */
    public void hideProgress() {
        runOnUiThread(() -> {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
