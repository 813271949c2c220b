package com.obnolio.xiaoxuntong.bj.service;

/**
 * Tries the message link again after it dropped or failed to connect, or its login went unanswered.
 */
class ReconnectTask implements Runnable {
    final MessageService service;

    ReconnectTask(MessageService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (MessageService.running && !service.isConnected()) {
            service.reconnect2();
        }
    }
}
