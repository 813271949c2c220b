/*
 * Notice dialog that shows a message followed by an address. The address is made clickable through
 * OpenUrlSpan and opened by any app handling ACTION_VIEW. onCreate inflates the layout, blocks
 * back and outside-touch dismissal, finds the views and binds the content. The single positive
 * button dismisses the dialog and then calls clickListener, which same-package code assigns
 * directly.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.SpanBuilder;

public class ServiceabilityDialog extends Dialog {

    private Button positiveButton;
    TextView messageView;
    private String text = "";
    private String url;
    /**
     * Read by ServiceDismissListener when the button is clicked. A null listener means the button
     * only dismisses.
     */
    View.OnClickListener clickListener;

    public ServiceabilityDialog(@NonNull Context context, String text, String url) {
        super(context, Style.dialog_no_black);
        this.text = text;
        this.url = url;
    }

    /**
     * The owner activity must be set with setOwnerActivity before the link is tapped. If no app on
     * the device handles ACTION_VIEW for this address, startActivity throws
     * ActivityNotFoundException.
     */
    final void openUrl() {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getOwnerActivity().startActivity(intent);
    }

    private void bindContent () {
        // The text comes first, then the address, and the span is attached after the address is
        // appended.
        SpanBuilder.Builder builder = SpanBuilder.newBuilder(text);

        builder.appendText(url);
        builder.setClickSpan(new OpenUrlSpan(this));

        builder.into(messageView);

        // The 30 ms delay lets the message wrap before its lines are counted.
        messageView.postDelayed(new ServiceLineAdder(this), 30);

        positiveButton.setOnClickListener(new ServiceDismissListener(this));
    }

    private void findViews () {
        messageView = findViewById(ViewIds.message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight means the tapped address shows no colored background.
        messageView.setHighlightColor(Color.TRANSPARENT);
        positiveButton = findViewById(ViewIds.positive);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_serviceability);

        // Only the positive button can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViews();
        bindContent();
    }
}
