/*
 * Sends one heartbeat packet: a new MessagesResponse with command code 8455 is encoded and wrapped
 * in a ServiceRequest with 1 and 0L, then passed to the service's sendPacket.
 */
package com.obnolio.xiaoxuntong.bj.service;

import com.obnolio.microschool.protocol.MessagesResponse;
import com.obnolio.microschool.protocol.ProtocolMessage;

/**
 * Heartbeat task.
 */
class HeartbeatTask implements Runnable {

    /** Parent service instance. */
    final MessageService service;

    HeartbeatTask(MessageService service) {
        this.service = service;
    }

    public void run() {
        ProtocolMessage msg = new MessagesResponse();
        msg.command = 8455;
        ServiceRequest request = new ServiceRequest(1, 0L, msg.encode());
        service.sendPacket(request);
    }
}
