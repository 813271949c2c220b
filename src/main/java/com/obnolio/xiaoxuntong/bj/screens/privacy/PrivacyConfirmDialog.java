/*
 * First-run privacy consent dialog. onCreate inflates the layout, blocks back and outside-touch
 * dismissal, finds the views, then builds a message with agreement and policy links. The positive
 * button records consent and forwards to the caller's listener. The negative button swaps this
 * dialog for a PrivacyRetryDialog that carries the same listener and owner activity. The retry
 * dialog's positive button shows a fresh confirm dialog, so the user can only leave the cycle by
 * accepting or exiting.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.SpanBuilder;

public class PrivacyConfirmDialog extends Dialog {

    private Button positiveButton;
    private Button negativeButton;
    /**
     * Package-private so ConfirmLineAdder can read its line count and set its height.
     */
    TextView messageView;
    /**
     * Created on the first negative click by ShowRetryDialogListener, then reused on later clicks
     * of this instance.
     */
    PrivacyRetryDialog retryDialog;
    /**
     * Read at click time by ConfirmClickListener but copied once into the retry dialog on its
     * creation. It should be set before the first negative click.
     */
    View.OnClickListener clickListener;

    public PrivacyConfirmDialog(@NonNull Context context) {
        super(context, Style.dialog_no_black);
    }

    private void bindContent () {
        // The message is assembled from four string resources with a literal joiner. The agreement
        // span is attached after content2 and the policy span after content3.
        SpanBuilder.Builder builder = SpanBuilder.newBuilder(getContext().getResources().getString(StringIds.privity_confirm_content1));

        builder.appendText(getContext().getResources().getString(StringIds.privity_confirm_content2));
        builder.setClickSpan(new AgreementLinkSpan(this));

        builder.appendText("和"); // 和

        builder.appendText(getContext().getResources().getString(StringIds.privity_confirm_content3));
        builder.setClickSpan(new PolicyLinkSpan(this));

        builder.appendText(getContext().getResources().getString(StringIds.privity_confirm_content4));

        builder.into(messageView);

        // The 30 ms delay lets layout run first, so the line count reflects wrapped text.
        messageView.postDelayed(new ConfirmLineAdder(this), 30);

        // Both listeners hold this dialog and read its fields at click time.
        negativeButton.setOnClickListener(new ShowRetryDialogListener(this));
        positiveButton.setOnClickListener(new ConfirmClickListener(this));
    }

    private void findViews () {
        messageView = findViewById(ViewIds.message);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        negativeButton = findViewById(ViewIds.negtive);
        positiveButton = findViewById(ViewIds.positive);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_privacy_confirm);

        // With cancel blocked as well, the buttons are the only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // findViews must run first, because bindContent uses messageView and both buttons.
        findViews();
        bindContent();
    }
}
