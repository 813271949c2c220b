/*
 * Builds and shows a white vertical dialog with a title, a message, a text field and cancel and
 * confirm buttons, then reports the outcome to an OnClickBottomListener. The setters only store
 * values and return this, so calls can be chained. show() reads those values once to build a fresh
 * view tree, so values set after show() do not change a dialog that is already open. Cancel closes
 * the dialog, then calls onNegtiveClick; confirm trims the input and, when something remains,
 * closes the dialog, then calls onPositiveClick with the trimmed text.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Asks for a folder name; an empty name keeps the dialog open. */
public class CloudSdkFileInputDialog {

    public interface OnClickBottomListener {
        void onPositiveClick(String text);

        void onNegtiveClick();
    }

    private final Context context;
    private String title;
    private String hint;
    private String message;
    private OnClickBottomListener listener;

    public CloudSdkFileInputDialog(Context context) {
        this.context = context;
    }

    public CloudSdkFileInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CloudSdkFileInputDialog setEditHintText(String hint) {
        this.hint = hint;
        return this;
    }

    public CloudSdkFileInputDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CloudSdkFileInputDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.setPadding(40, 40, 40, 40);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        content.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        content.addView(messageView);
        EditText edit = new EditText(context);
        edit.setHint(hint);
        content.addView(edit);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(0, 24, 48, 24);
        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setPadding(48, 24, 0, 24);
        buttons.addView(cancel);
        buttons.addView(ok);
        content.addView(buttons);
        // The dialog is created before the click handlers are attached so that both lambdas can
        // capture it and dismiss it.
        CloudSdkBaseDialog dialog = new CloudSdkBaseDialog.Builder(context).setWidthScale(0.8f).setCustomView(content).create();
        cancel.setOnClickListener((View v) -> {
            dialog.dismiss();
            // The listener field is read at click time, so a listener set after show() is still
            // called.
            if (listener != null) {
                listener.onNegtiveClick();
            }
        });
        ok.setOnClickListener((View v) -> {
            // Example: "  photos " is passed on as "photos"; input of only spaces trims to "", the
            // click is ignored and the dialog stays open.
            String name = edit.getText().toString().trim();
            if (name.isEmpty()) {
                return;
            }
            dialog.dismiss();
            if (listener != null) {
                listener.onPositiveClick(name);
            }
        });
        dialog.show();
    }
}
