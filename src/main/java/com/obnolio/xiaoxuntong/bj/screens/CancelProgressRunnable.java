/*
 * Runnable that does something only if the topic list screen's progress dialog is still showing
 * when it runs: it then cancels the in-progress work and asks the engine to show screen 59.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class CancelProgressRunnable implements Runnable {
    final TopicListScreen.PopMenuClickListener owner;

    CancelProgressRunnable(TopicListScreen.PopMenuClickListener popMenuClickListener) {
        super();
        this.owner = popMenuClickListener;
    }

    @Override
    public void run() {
        if(this.owner.screen.isProgressDialogShow()) {
            this.owner.screen.cancelInProgress();
            this.owner.screen.engine.showScreen(59);
        }
    }
}
