/*
 * Dialog shown after the user declines the privacy terms. Its message comes from the
 * dialog_privacy_retry layout. bindContent only adjusts the message height and wires two buttons.
 * The negative button ends the process. The positive button dismisses this dialog and shows a
 * PrivacyConfirmDialog, created on first use, that gets this dialog's owner activity and listener.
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
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

public class PrivacyRetryDialog extends Dialog {

    TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    /**
     * Created on the first positive click by ShowConfirmDialogListener and reused on later clicks
     * of this instance. It is a different object from the confirm dialog that opened this one.
     */
    PrivacyConfirmDialog confirmDialog;
    /**
     * The retry dialog's own buttons never call this listener. It is only handed on to the confirm
     * dialog it opens.
     */
    View.OnClickListener clickListener;

    public PrivacyRetryDialog(@NonNull Context context) {
        super(context, Style.dialog_no_black);
    }

    private void bindContent () {
        // The line count is read after a 30 ms delay, once the text has been laid out.
        messageView.postDelayed(new RetryLineAdder(this), 30);

        negativeButton.setOnClickListener(new ExitClickListener(this));
        positiveButton.setOnClickListener(new ShowConfirmDialogListener(this));
    }

    private void findViews () {
        messageView = findViewById(ViewIds.message);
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
        setContentView(LayoutRes.dialog_privacy_retry);

        // Back presses and outside touches do nothing, so one of the two buttons must be chosen.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // findViews must run before bindContent, which uses messageView and both buttons.
        findViews();
        bindContent();
    }
}
