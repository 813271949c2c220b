/*
 * Requests full content for a set of topic IDs and decodes the topics that come back. writeBody
 * sends a one-byte count, then mode and the IDs, and readBody reads a count, then mode and the
 * TopicInfo records. Each TopicInfo holds author details, pairs of image URLs, a date string,
 * optional video fields, comments, a forum ID and optional praises. Fields gated on pv (video at
 * 1.6, praises at 1.5) must match what the sender wrote, or the rest of the stream is misread.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForumTopicsResponse extends ProtocolMessage {

    private static final long serialVersionUID = -7492009155788011214L;

    /**
     * The ThreadLocal gives each thread its own SimpleDateFormat, which is not thread-safe.
     * TopicInfo and CommentInfo both parse dates with it.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new DateFormatHolder();

    public byte mode;

    public List<TopicInfo> topics;

    /**
     * These are the IDs to request, and null is sent as count 0.
     */
    public long[] topicIds;

    public ForumTopicsResponse() {
        // readBody appends to this list without clearing it.
        topics = new ArrayList<TopicInfo>();
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        byte count = dis.readByte();
        // mode is on the wire only when count is positive, so an empty reply leaves mode at its
        // previous value.
        if (count > 0) {
            mode = dis.readByte();
            for (int i = 0; i < count; i++) {
                TopicInfo ti = new TopicInfo();
                ti.readFrom(dis);
                topics.add(ti);
            }
        }
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        int count = topicIds == null ? 0 : topicIds.length;
        // writeByte keeps only the low 8 bits of count. The reader takes that byte as signed, so
        // only lengths up to 127 read back as written.
        dos.writeByte(count);
        if (count > 0) {
            dos.writeByte(mode);
            for (int i = 0; i < topicIds.length; i++) {
                dos.writeLong(topicIds[i]);
            }
        }
    }

    public class TopicInfo implements Serializable {

        private static final long serialVersionUID = -5493059886486514484L;
        public long id;
        public byte type;
        public long author;
        public String authorName;
        public String authorURL;
        public String content;
        public byte imgCount;
        public String[] thumbUrl;
        public String[] imgUrl;
        public Date time;
        public String videoImageURL;
        public String videoURL;
        public int videoLength;

        public List<CommentInfo> comments;
        public List<PraiseInfo> praises;
        public long forumId;

        public TopicInfo() {
            comments = new ArrayList<CommentInfo>();
            praises = new ArrayList<PraiseInfo>();
        }

        public void readFrom(DataInputStream is) throws IOException {
            id = is.readLong();
            type = is.readByte();
            author = is.readLong();
            authorName = is.readUTF();
            authorURL = is.readUTF();
            content = is.readUTF();
            imgCount = is.readByte();
            // Thumbnail and full URLs arrive interleaved, one pair per image. When imgCount is 0
            // or less, both arrays stay null.
            if (imgCount > 0) {
                thumbUrl = new String[imgCount];
                imgUrl = new String[imgCount];
                for (int i = 0; i < imgCount; i++) {
                    thumbUrl[i] = is.readUTF();
                    imgUrl[i] = is.readUTF();
                }
            }
            String date = is.readUTF();
            // On a bad date the stack trace is printed and time stays null on a new TopicInfo.
            // Reading continues, because the string has already been consumed.
            try {
                time = DATE_FORMAT.get().parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The video URL, preview image and length are present only from 1.6 on; otherwise they
            // stay null and 0.
            if (pv >= 1.6) {
                videoImageURL = is.readUTF();
                videoURL = is.readUTF();
                videoLength = is.readInt();
            }

            // Comments come before forumId, and praises come after it.
            int n = is.readInt();
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    CommentInfo ci = new CommentInfo();
                    ci.readFrom(is);
                    comments.add(ci);
                }
            }

            forumId = is.readLong();
            if (pv >= 1.5) {
                n = is.readInt();
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        PraiseInfo pi = new PraiseInfo();
                        pi.readFrom(is);
                        praises.add(pi);
                    }
                }
            }
        }
    }

    public class CommentInfo implements Serializable {

        private static final long serialVersionUID = -6393095635687288829L;

        public long id;
        public long author;
        public String authorName;
        public long replier;
        public long replyID;
        public String replyName;
        public String content;
        public Date time;

        public CommentInfo() {
        }

        /**
         * Reads one comment: ID, author ID and name, reply ID, replier ID and name, content, and a
         * date string.
         */
        public void readFrom(DataInputStream is) throws IOException {
            id = is.readLong();
            author = is.readLong();
            authorName = is.readUTF();
            // replyID is read before replier, the reverse of the order the fields are declared in.
            replyID = is.readLong();
            replier = is.readLong();
            replyName = is.readUTF();
            content = is.readUTF();
            String date = is.readUTF();
            try {
                // As in TopicInfo, a date that fails to parse leaves time null and reading carries
                // on.
                time = DATE_FORMAT.get().parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One praise: ID, user ID and name, and a delete-flag byte.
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
