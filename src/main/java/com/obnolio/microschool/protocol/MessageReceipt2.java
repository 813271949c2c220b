package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MessageReceipt2 extends EmptyMessage
{
    private static final long  serialVersionUID = -1427883424799797752L;
    public long                messageID        = 0;
    public String              content          = null;

    public MessageReceipt2()
    {
    }

    @Override
    protected void readBody(final DataInputStream is) throws IOException
    {
        // Only messageID comes back in the reply. content is sent but never read.
        messageID = is.readLong();
    }

    @Override
    protected void writeBody(final DataOutputStream os) throws IOException
    {
        os.writeLong(messageID);
        // Null content writes one zero byte and no string. Otherwise only the low 8 bits of
        // content.length() go out before the UTF string, so length 300 is written as 44,
        // and 1 is written when those bits are zero so the byte never reads as "no content".
        if (content == null)
            os.writeByte(0);
        else
        {
            os.writeByte((content.length() & 0xFF) == 0 ? 1 : content.length());
            os.writeUTF(content);
        }
    }
}
