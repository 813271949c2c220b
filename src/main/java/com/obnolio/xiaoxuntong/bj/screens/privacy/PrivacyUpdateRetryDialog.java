/*
 * Dialog shown after the user declines an updated privacy policy. Its message comes from the
 * dialog_privacy_update_retry layout. bindContent only adjusts the message height and wires the
 * buttons. The negative button ends the process. The positive button dismisses this dialog and
 * shows a PrivacyUpdateConfirmDialog, created on first use, that gets this dialog's owner activity
 * and listener.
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

public class PrivacyUpdateRetryDialog extends Dialog {

    TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    /**
     * Created on the first positive click by ShowUpdateConfirmListener and reused on later clicks
     * of this instance. It differs from the dialog that opened this one.
     */
    PrivacyUpdateConfirmDialog updateConfirmDialog;
    /**
     * This dialog's buttons never call the listener. It is only passed on to the update-confirm
     * dialog it opens.
     */
    View.OnClickListener clickListener;

    public PrivacyUpdateRetryDialog(@NonNull Context context) {
        super(context, Style.dialog_no_black);
    }

    private void bindContent() {
        // The 30 ms delay lets the layout text wrap before its lines are counted.
        messageView.postDelayed(new UpdateRetryLineAdder(this), 30);

        negativeButton.setOnClickListener(new ExitUpdateListener(this));
        positiveButton.setOnClickListener(new ShowUpdateConfirmListener(this));
    }

    private void findViews() {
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
        setContentView(LayoutRes.dialog_privacy_update_retry);

        // Back presses and outside touches are ignored, so one of the two buttons must be chosen.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // findViews must run before bindContent, which uses all three views.
        findViews();
        bindContent();
    }
}
