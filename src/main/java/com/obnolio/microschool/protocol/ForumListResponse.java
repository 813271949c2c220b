/*
 * Decodes a list of forums from a reply: an int count, then one record per forum. Each record
 * holds an ID, name, the last speaker's ID, name and avatar URL, the last content, a background
 * image and an int role. readBody runs the loop and ForumInfo.readFrom reads one record in exactly
 * that field order. No request body is written.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumListResponse extends ProtocolMessage {

    private static final long serialVersionUID = -6065307382465358435L;
    public List<ForumInfo> forums;

    public ForumListResponse() {
        // readBody appends to this list without clearing it, so reading twice into one instance
        // accumulates entries.
        forums = new ArrayList<ForumInfo>();
    }

    @Override
    protected void readBody(DataInputStream is) throws IOException {
        int count = is.readInt();
        // A zero or negative count leaves the list empty.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ForumInfo fi = new ForumInfo();
                fi.readFrom(is);
                forums.add(fi);
            }
        }
    }

    @Override
    protected void writeBody(DataOutputStream dos) {
    }

    /**
     * This is a non-static inner class, so creating one outside this class needs an enclosing
     * instance, as in outer.new ForumInfo().
     */
    public class ForumInfo implements Serializable {

        private static final long serialVersionUID = -4858831604686220939L;

        public long forumId;
        public String forumName;
        public long lastSpeaker;
        public String lastSpeakerName;
        public String lastSpeakerAvatarURL;
        public String lastContent;
        public String backgroundImage;
        public int role;

        public ForumInfo() {
        }

        public void readFrom(DataInputStream is) throws IOException {
            forumId = is.readLong();
            forumName = is.readUTF();
            lastSpeaker = is.readLong();
            lastSpeakerName = is.readUTF();
            lastSpeakerAvatarURL = is.readUTF();
            lastContent = is.readUTF();
            backgroundImage = is.readUTF();
            role = is.readInt();
        }
    }

}
