/*
 * Posted by PrivacyConfirmDialog to fix its message height at one line more than the laid-out
 * text.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

class ConfirmLineAdder implements Runnable {

    final PrivacyConfirmDialog dialog;

    ConfirmLineAdder(PrivacyConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Example: text that wraps to 4 lines gives setLines(5). Before layout the count is 0,
        // which would give 1.
        int lines = dialog.messageView.getLineCount();
        dialog.messageView.setLines(lines + 1);
    }
}
