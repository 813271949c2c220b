/*
 * Requests a forum's topic changes and decodes the reply. The request carries forumId, mode and
 * topicId. The reply carries a mode byte, a one-byte topic count and, per topic, an ID, an oper
 * byte and a list of comment ID/oper pairs. A praise list follows each topic only when pv is at
 * least 1.5. Each nested readFrom reads one record from the same stream, so the field order must
 * match the sender exactly.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumTopicListResponse extends ProtocolMessage {

    private static final long serialVersionUID = -9110402685846791298L;

    public byte mode;
    public long forumId;
    public long topicId;

    public List<TopicInfo> topics;

    public ForumTopicListResponse() {
        // readBody appends to this list and never clears it.
        topics = new ArrayList<TopicInfo>();
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        mode = dis.readByte();
        // The count is a signed byte, so one reply holds at most 127 topics, and a negative value
        // reads none.
        byte count = dis.readByte();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                TopicInfo ti = new TopicInfo();
                ti.readFrom(dis);
                topics.add(ti);
            }
        }
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // The request order is forumId, mode, topicId, while the reply starts with mode.
        dos.writeLong(forumId);
        dos.writeByte(mode);
        dos.writeLong(topicId);
    }

    public class TopicInfo implements Serializable {
        private static final long serialVersionUID = 7574133038690616426L;

        public long id;
        public byte oper;
        public List<CommentInfo> comments;

        public List<PraiseInfo> praises;

        public TopicInfo() {
            comments = new ArrayList<CommentInfo>();
            praises = new ArrayList<PraiseInfo>();
        }

        public void readFrom(DataInputStream is) throws IOException {
            id = is.readLong();
            oper = is.readByte();
            // The comment count is a full int here, unlike the one-byte topic count.
            int size = is.readInt();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    CommentInfo ci = new CommentInfo();
                    ci.readFrom(is);
                    comments.add(ci);
                }
            }
            // Below 1.5 no praise count is on the wire, so praises stays empty. Reading it anyway
            // would shift every later field in the stream.
            if (pv >= 1.5) {
                size = is.readInt();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        PraiseInfo pi = new PraiseInfo();
                        pi.readFrom(is);
                        praises.add(pi);
                    }
                }
            }
        }
    }

    /**
     * One comment change: its ID and an oper byte.
     */
    public class CommentInfo implements Serializable {
        private static final long serialVersionUID = 2533832354387448702L;

        public long id;
        public byte oper;

        public CommentInfo() {
        }

        public void readFrom(DataInputStream is) throws IOException {
            id = is.readLong();
            oper = is.readByte();
        }
    }

    /**
     * One praise: its ID, the user's ID and name, and a delete-flag byte.
     */
    public class PraiseInfo implements Serializable {
        private static final long serialVersionUID = 8583151254264337022L;

        public long id;
        public long userid;
        public String userName;
        public byte deleteflag;

        public PraiseInfo() {
        }

        public void readFrom(DataInputStream is) throws IOException {
            id = is.readLong();
            userid = is.readLong();
            userName = is.readUTF();
            deleteflag = is.readByte();
        }
    }
}
