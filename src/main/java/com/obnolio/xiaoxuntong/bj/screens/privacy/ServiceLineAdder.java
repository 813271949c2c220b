/*
 * Posted by ServiceabilityDialog to fix its message height at one line more than the laid-out
 * text.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

class ServiceLineAdder implements Runnable {

    final ServiceabilityDialog dialog;

    ServiceLineAdder(ServiceabilityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Example: 2 wrapped lines give setLines(3). If layout has not run, the count of 0 gives
        // 1.
        int lines = dialog.messageView.getLineCount();
        dialog.messageView.setLines(lines + 1);
    }
}
