/*
 * Builds the white "Mine" panel in code: a right-aligned × on top, then the logged-in account's
 * name, read once when the panel is made; the owner supplies what the × does.
 */
package com.chinamobile.mcloud.community.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;

/** "Mine" panel of the cloud home: the account logged in, and a close mark. */
public class CloudSdkMineDialogView extends LinearLayout {
    private final TextView close;

    public CloudSdkMineDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        setPadding(32, 16, 32, 32);
        close = new TextView(context);
        close.setText("×");
        close.setTextSize(20);
        close.setGravity(Gravity.END);
        addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView account = new TextView(context);
        // getUserInfo() must return a user here, so build the panel only after login; the text is
        // not refreshed if the account changes later.
        account.setText("账号：" + CloudSdkAccountManager.getUserInfo().getAccount());
        addView(account);
    }

    public void setImgCloseClickListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
