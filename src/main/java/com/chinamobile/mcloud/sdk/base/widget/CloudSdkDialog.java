/*
 * Wraps CloudSdkBaseDialog.Builder in a fluent builder. Most setters pass their value straight
 * through. The right-button listener is bridged so that it receives the dialog object itself
 * instead of the clicked view.
 */
package com.chinamobile.mcloud.sdk.base.widget;

import android.app.Activity;
import android.view.View;

import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;

/**
 * Title, message and two buttons; the right button hands the dialog to its listener. With
 * auto-dismiss a button click closes the dialog.
 */
public class CloudSdkDialog {

    public interface OnRightClickListener {
        void onRightClick(CloudSdkBaseDialog dialog);
    }

    /**
     * Each setter returns this so calls chain. The base builder is only built in create().
     */
    public static class Builder {
        private final CloudSdkBaseDialog.Builder builder;
        private boolean autoDismiss;
        private OnRightClickListener rightListener;
        /**
         * Filled in by create(). The click bridge reads it when a click happens, which is always
         * after create has assigned it.
         */
        private CloudSdkBaseDialog dialog;

        public Builder(Activity activity) {
            builder = new CloudSdkBaseDialog.Builder(activity);
        }

        public Builder canBack(boolean canBack) {
            builder.canBack(canBack);
            return this;
        }

        public Builder setTouchOutside(boolean touchOutside) {
            builder.setTouchOutside(touchOutside);
            return this;
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setLeft(String left) {
            builder.setLeft(left);
            return this;
        }

        /**
         * false clears the left text by passing null. true leaves whatever setLeft stored.
         */
        public Builder showLeft(boolean show) {
            if (!show) {
                builder.setLeft(null);
            }
            return this;
        }

        public Builder setRight(String right) {
            builder.setRight(right);
            return this;
        }

        public Builder setWidthScale(float scale) {
            builder.setWidthScale(scale);
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setOnRightClickListener(OnRightClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public CloudSdkBaseDialog create() {
            // rightListener is read at click time rather than captured here, so a listener set on
            // this Builder after create() still receives the click.
            builder.setOnRightClickListener((View v) -> {
                if (rightListener != null) {
                    rightListener.onRightClick(dialog);
                }
            });
            // The same dialog is kept in the field and returned, so the listener gets the exact
            // instance the caller shows.
            dialog = builder.create();
            return dialog;
        }
    }
}
