/*
 * Requests topic changes across several forums and decodes the reply. The request is an int forum
 * count and that many forum IDs, then mode, topicId and userId. The reply is a mode byte, a
 * one-byte topic count and, per topic, an ID, an oper byte and an int-counted list of ID/oper
 * pairs. TopicOperationInfo and OperationInfo each read one record from the shared stream, so
 * their field order must match the sender.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicBatchRequest extends ProtocolMessage {

    private static final long serialVersionUID = -2491265589801957503L;

    public byte mode;

    public long userId;
    public long topicId;
    public long[] forumIds;

    public List<TopicOperationInfo> topics;

    public TopicBatchRequest() {
        // readBody appends to this list and never clears it.
        topics = new ArrayList<TopicOperationInfo>();
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        mode = dis.readByte();
        // The count is a signed byte, so one reply holds at most 127 topics, and a negative count
        // reads none.
        byte count = dis.readByte();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                TopicOperationInfo ti = new TopicOperationInfo();
                ti.readFrom(dis);
                topics.add(ti);
            }
        }
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // A null forumIds is sent as count 0 with no IDs.
        int count = forumIds == null ? 0 : forumIds.length;
        dos.writeInt(count);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                dos.writeLong(forumIds[i]);
            }
        }
        // These three values follow the forum list, so a reader must consume every forum ID before
        // reaching them.
        dos.writeByte(mode);
        dos.writeLong(topicId);
        dos.writeLong(userId);
    }

    public class TopicOperationInfo implements Serializable {
        private static final long serialVersionUID = 7574133038690616426L;

        public long id;
        public byte oper;
        /**
         * Holds the ID/oper pairs that follow the topic's own oper byte, read after an int count.
         */
        public List<OperationInfo> comments;

        public TopicOperationInfo() {
            comments = new ArrayList<TopicBatchRequest.OperationInfo>();
        }

        public void readFrom(DataInputStream is) throws IOException {
            id = is.readLong();
            oper = is.readByte();
            int size = is.readInt();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    OperationInfo ci = new OperationInfo();
                    ci.readFrom(is);
                    comments.add(ci);
                }
            }
        }
    }

    /**
     * One entry: an 8-byte ID and an oper byte.
     */
    public class OperationInfo implements Serializable {
        private static final long serialVersionUID = 2533832354387448702L;

        public long id;
        public byte oper;

        public OperationInfo() {
        }

        public void readFrom(DataInputStream is) throws IOException {
            id = is.readLong();
            oper = is.readByte();
        }
    }
}
