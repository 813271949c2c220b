/*
 * Calls updateVoiceLevel on a MessageListScreen each time it is run.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class RefreshRunnable2 implements Runnable {

    final MessageListScreen screen;

    RefreshRunnable2(MessageListScreen messagelistscreen) {
        screen = messagelistscreen;
    }

    @Override
    public void run() {
        screen.updateVoiceLevel();
    }
}
