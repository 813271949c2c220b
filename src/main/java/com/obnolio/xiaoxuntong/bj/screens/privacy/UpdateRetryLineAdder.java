/*
 * Posted by PrivacyUpdateRetryDialog to fix its message height at one line more than the laid-out
 * text.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

class UpdateRetryLineAdder implements Runnable {

    final PrivacyUpdateRetryDialog dialog;

    UpdateRetryLineAdder(PrivacyUpdateRetryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Example: 4 wrapped lines give setLines(5). If layout has not run, the count of 0 gives
        // 1.
        int lines = dialog.messageView.getLineCount();
        dialog.messageView.setLines(lines + 1);
    }
}
