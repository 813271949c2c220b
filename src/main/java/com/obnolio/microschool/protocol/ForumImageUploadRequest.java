/*
 * Uploads one image for a forum as the forum ID, the file suffix, an int byte count and then the
 * raw bytes. The reply body is not read.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ForumImageUploadRequest extends ProtocolMessage {

    private static final long serialVersionUID = -7387757387146065057L;
    public String imageSuffix;
    public long forumId;
    public byte[] image;

    @Override
    protected void readBody(DataInputStream dis) {
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        dos.writeLong(forumId);
        dos.writeUTF(imageSuffix);
        // image and imageSuffix must be non-null, because neither has an empty fallback here.
        dos.writeInt(image.length);
        dos.write(image);
    }
}
