/*
 * Sends a new comment with its forum, topic and comment IDs and its text. readBody then reads one
 * long from the reply into commentId, replacing the value that was sent.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommentAddRequest extends ProtocolMessage {

    private static final long serialVersionUID = -7206846575757737760L;
    public long forumId;
    public long topicId;
    public long commentId;
    public String text;

    @Override
    protected void readBody(DataInputStream is) throws IOException {
        commentId = is.readLong();
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        dos.writeLong(forumId);
        dos.writeLong(topicId);
        dos.writeLong(commentId);
        // Null text is sent as an empty string, and writeUTF throws if the text exceeds 65535
        // encoded bytes.
        dos.writeUTF(text == null ? "" : text);
    }
}
