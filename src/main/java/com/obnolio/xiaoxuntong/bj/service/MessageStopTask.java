package com.obnolio.xiaoxuntong.bj.service;

/**
 * Stop foreground task.
 *
 * <p>Removes the foreground notification.</p>
 */
class MessageStopTask implements Runnable {

    /** Parent service instance. */
    final MessageService service;

    MessageStopTask(MessageService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopForeground(true);
    }
}
