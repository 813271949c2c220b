/*
 * Builds two equal-width text buttons in code, "new folder" on the left and confirm on the right,
 * and lets the screen set their click handlers and the confirm text.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Bottom bar of the move screens: "new folder" and the confirm button. */
public class BottomMoveMenu extends LinearLayout {
    private final TextView createFolder;
    private final TextView confirm;

    public BottomMoveMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        createFolder = button(context, "新建文件夹");
        confirm = button(context, "移动");
        addView(createFolder);
        addView(confirm);
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 32, 0, 32);
        // Width 0 with weight 1 makes the two buttons share the bar's width equally. Example: a
        // 1080 px bar gives each button 540 px.
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    public void setConfirmBtnText(String text) {
        confirm.setText(text);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setCreateFolderClickListener(View.OnClickListener listener) {
        createFolder.setOnClickListener(listener);
    }
}
