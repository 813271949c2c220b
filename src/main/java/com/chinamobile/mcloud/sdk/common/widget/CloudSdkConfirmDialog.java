/*
 * Wraps the base dialog Builder into a notice that back presses and outside taps cannot dismiss.
 * show() picks the buttons: single mode puts the positive text alone on the left button, otherwise
 * a cancel button goes on the left and the positive text on the right. Each button calls the
 * matching listener method.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.view.View;

/** A notice with one ("single") or two buttons. */
public class CloudSdkConfirmDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private final CloudSdkBaseDialog.Builder builder;
    private boolean single;
    /**
     * Default positive label, replaced through setPositive.
     */
    private String positive = "确定";
    private OnClickBottomListener listener;

    public CloudSdkConfirmDialog(Context context) {
        builder = new CloudSdkBaseDialog.Builder(context).canBack(false).setTouchOutside(false);
    }

    public CloudSdkConfirmDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CloudSdkConfirmDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public CloudSdkConfirmDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public CloudSdkConfirmDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CloudSdkConfirmDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (single) {
            builder.setLeft(positive).setOnLeftClickListener((View v) -> {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }).showRight(false);
        } else {
            builder.setLeft("取消").setOnLeftClickListener((View v) -> {
                if (listener != null) {
                    listener.onNegtiveClick();
                }
            }).setRight(positive).setOnRightClickListener((View v) -> {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            });
        }
        // Each call builds a new dialog from the same builder, so settings from earlier calls
        // carry over.
        builder.create().show();
    }
}
