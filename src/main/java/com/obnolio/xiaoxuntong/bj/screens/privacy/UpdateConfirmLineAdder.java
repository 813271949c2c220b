/*
 * Posted by PrivacyUpdateConfirmDialog to fix its message height at one line more than the
 * laid-out text.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

class UpdateConfirmLineAdder implements Runnable {

    final PrivacyUpdateConfirmDialog dialog;

    UpdateConfirmLineAdder(PrivacyUpdateConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Example: 5 wrapped lines give setLines(6). If layout has not run, the count of 0 gives
        // 1.
        int lines = dialog.messageView.getLineCount();
        dialog.messageView.setLines(lines + 1);
    }
}
