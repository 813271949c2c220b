/*
 * Builds a vertical white panel with a prompt, two agreement names and an accept word, wraps it in
 * a base dialog, and routes each tap to the listener. Tapping an agreement name leaves the dialog
 * open, so the user can read a text and come back; only accepting closes it.
 */
package com.chinamobile.mcloud.community.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;

/**
 * Asks the user to accept the user agreement and the privacy policy before SMS login; the two
 * names open the texts, "同意" accepts.
 */
public class CloudSdkPrivacyAgreementDialog {

    public interface OnDialogClickListener {
        void onConfirmClick();

        void onUserProtocolClick();

        void onPrivateProtocolClick();
    }

    private final CloudSdkBaseDialog dialog;

    public CloudSdkPrivacyAgreementDialog(Context context, OnDialogClickListener listener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.setPadding(40, 40, 40, 40);
        TextView text = new TextView(context);
        text.setText("请阅读并同意以下协议后登录");
        content.addView(text);
        TextView user = new TextView(context);
        user.setText("《用户服务协议》");
        // The listener is called only on tap, so a null listener fails then, not here.
        user.setOnClickListener(v -> listener.onUserProtocolClick());
        content.addView(user);
        TextView secret = new TextView(context);
        secret.setText("《隐私政策》");
        secret.setOnClickListener(v -> listener.onPrivateProtocolClick());
        content.addView(secret);
        TextView confirm = new TextView(context);
        confirm.setText("同意");
        content.addView(confirm);
        dialog = new CloudSdkBaseDialog.Builder(context).setWidthScale(0.8f).setCustomView(content).create();
        // Wired after create() because the handler needs the dialog; it dismisses first, then
        // reports acceptance, so the listener's next step starts with the dialog gone.
        confirm.setOnClickListener((View v) -> {
            dialog.dismiss();
            listener.onConfirmClick();
        });
    }

    public void show() {
        dialog.show();
    }
}
