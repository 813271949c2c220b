/*
 * Runnable that calls refresh(true) on the message list screen that owns the given media download
 * thread.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class RefreshRunnable implements Runnable {
    final MessageListScreen.MediaDownloadThread thread;

    RefreshRunnable(MessageListScreen.MediaDownloadThread ref) { this.thread = ref; }

    @Override
    public void run() {
        thread.outer.refresh(true);
    }
}
