/*
 * Positive-button handler of PrivacyConfirmDialog for first-run consent.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class ConfirmClickListener implements View.OnClickListener {

    final PrivacyConfirmDialog dialog;

    ConfirmClickListener(PrivacyConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first. Consent is then stored as the string "true" under
        // "privicy_check". After that, the same view goes to the caller's listener; with a null
        // listener, nothing is forwarded.
        dialog.dismiss();
        PreferenceUtils.getInstance().put("privicy_check", "true");
        if (dialog.clickListener != null)
            dialog.clickListener.onClick(v);
    }
}
