/*
 * Consent dialog for an updated privacy policy, built like PrivacyConfirmDialog. onCreate inflates
 * the layout, blocks back and outside-touch dismissal, finds the views, then builds a message with
 * one clickable span. UpdatePolicySpan calls openPrivacyPage, which opens WebViewActivity on a
 * page chosen by role. The positive button dismisses the dialog and forwards to the caller's
 * listener. Unlike the first-run dialog, it stores no preference. The negative button swaps in a
 * PrivacyUpdateRetryDialog, created once per instance, which gets the same owner activity and
 * listener. That retry dialog's positive button shows a fresh update-confirm dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.drawable.WebViewActivity;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.util.SpanBuilder;

public class PrivacyUpdateConfirmDialog extends Dialog {

    private Button positiveButton;
    private Button negativeButton;
    TextView messageView;
    /**
     * Created on the first negative click by ShowUpdateRetryListener and reused on later clicks of
     * this instance.
     */
    PrivacyUpdateRetryDialog updateRetryDialog;
    /**
     * UpdateConfirmClickListener reads it at click time, but it is copied once into the retry
     * dialog. It should be set before the first negative click.
     */
    View.OnClickListener clickListener;

    public PrivacyUpdateConfirmDialog(@NonNull Context context) {
        super(context, Style.dialog_no_black);
    }

    /**
     * Teachers get a different address from other users. The Intent has no extras; the address is
     * passed only via the Setting given to AppEngine, which must precede startActivity.
     */
    final void openPrivacyPage() {

        // The role is read when the link is tapped. The branches differ only in the address.
        if (AppEngine.getInstance().isTeacher()) {
            Setting setting = new Setting();
            setting.value = "https://portal.example/Index/privatet";
            setting.enabled = true;
            AppEngine.getInstance().setMessageCallback(setting);
            // The activity is taken from AppEngine, not from this dialog's owner, so AppEngine
            // must hold a live activity at click time.
            Activity context = AppEngine.getInstance().getActivity();
            context.startActivity(new Intent(context, WebViewActivity.class));
        } else {
            Setting setting = new Setting();
            setting.value = "https://portal.example/Index/privatep";
            setting.enabled = true;
            AppEngine.getInstance().setMessageCallback(setting);
            Activity context = AppEngine.getInstance().getActivity();
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    private void bindContent () {
        // The span is attached after content2, between the content1 and content3 texts.
        SpanBuilder.Builder builder = SpanBuilder.newBuilder(getContext().getResources().getString(StringIds.pravicy_update_confirm_content1));

        builder.appendText(getContext().getResources().getString(StringIds.pravicy_update_confirm_content2));
        builder.setClickSpan(new UpdatePolicySpan(this));

        builder.appendText(getContext().getResources().getString(StringIds.pravicy_update_confirm_content3));

        builder.into(messageView);

        // The line count is read after a 30 ms delay, once the text has been laid out.
        messageView.postDelayed(new UpdateConfirmLineAdder(this), 30);

        // Both listeners hold this dialog and read its fields when clicked.
        negativeButton.setOnClickListener(new ShowUpdateRetryListener(this));
        positiveButton.setOnClickListener(new UpdateConfirmClickListener(this));
    }

    private void findViews () {
        messageView = findViewById(ViewIds.message);
        // LinkMovementMethod is what routes taps on the text to UpdatePolicySpan.onClick.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight means a tapped span shows no colored background.
        messageView.setHighlightColor(Color.TRANSPARENT);
        negativeButton = findViewById(ViewIds.negtive);
        positiveButton = findViewById(ViewIds.positive);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_privacy_update_confirm);

        // Only the two buttons can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The order matters, because bindContent uses messageView and both buttons set here.
        findViews();
        bindContent();
    }
}
