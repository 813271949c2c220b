/*
 * Clickable span over the policy text in PrivacyUpdateConfirmDialog. A tap calls the dialog's
 * openPrivacyPage, which picks the page by role.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.Color2;

class UpdatePolicySpan extends ClickableSpan {

    UpdatePolicySpan(PrivacyUpdateConfirmDialog dialog) {
        this.dialog = dialog;
    }

    final PrivacyUpdateConfirmDialog dialog;

    @Override
    public void onClick(@NonNull View widget) {
        dialog.openPrivacyPage();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color is one fixed resource for every role, read from the dialog's context. super is
        // not called, so this color and the removed underline replace the defaults.
        ds.setColor(dialog.getContext().getResources().getColor(Color2.page_topbar_bg_color));
        ds.setUnderlineText(false);
    }
}
