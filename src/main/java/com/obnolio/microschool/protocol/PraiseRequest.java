/*
 * Sends a topic ID and a delete-flag byte, and reads back a praise ID and a delete-flag byte. The
 * returned flag overwrites the one that was sent.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PraiseRequest extends ProtocolMessage {

    private static final long serialVersionUID = -7807199022134371458L;
    public long praiseid;
    public long topicid;
    public byte deleteflag;

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        praiseid = dis.readLong();
        deleteflag = dis.readByte();
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // praiseid is never sent; it is only filled from the reply.
        dos.writeLong(topicid);
        dos.writeByte(deleteflag);
    }

}
