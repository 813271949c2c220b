/*
 * Clickable span over the address in ServiceabilityDialog's message. A tap hands off to the
 * dialog's openUrl.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.Color2;

class OpenUrlSpan extends ClickableSpan {

    OpenUrlSpan(ServiceabilityDialog dialog) {
        this.dialog = dialog;
    }

    final ServiceabilityDialog dialog;

    @Override
    public void onClick(@NonNull View widget) {
        dialog.openUrl();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color comes from the dialog's own context, not AppEngine. super is not called, so
        // this color and the removed underline replace the defaults.
        ds.setColor(dialog.getContext().getResources().getColor(Color2.page_topbar_bg_color));
        ds.setUnderlineText(false);
    }
}
