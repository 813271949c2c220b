/*
 * Sends one topic ID as an 8-byte long, and readBody takes nothing from the reply body.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TopicDeleteRequest extends ProtocolMessage {

    private static final long serialVersionUID = 1794177645955154863L;
    public long topicId;

    @Override
    protected void readBody(DataInputStream dis) {

    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        dos.writeLong(topicId);
    }
}
