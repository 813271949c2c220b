/*
 * Negative-button handler of PrivacyUpdateRetryDialog. It ends the whole process at once, without
 * dismissing the dialog or calling any listener.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.view.View;

class ExitUpdateListener implements View.OnClickListener {

    final PrivacyUpdateRetryDialog dialog;

    ExitUpdateListener(PrivacyUpdateRetryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 直接退出
        System.exit(0);
    }
}
