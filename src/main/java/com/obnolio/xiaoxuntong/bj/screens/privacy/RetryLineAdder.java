/*
 * Posted by PrivacyRetryDialog to fix its message height at one line more than the laid-out text.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

class RetryLineAdder implements Runnable {

    final PrivacyRetryDialog dialog;

    RetryLineAdder(PrivacyRetryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Example: 3 wrapped lines give setLines(4). If layout has not run, the count of 0 gives
        // 1.
        int lines = dialog.messageView.getLineCount();
        dialog.messageView.setLines(lines + 1);
    }
}
