/*
 * Asks for a count tied to one parent: writeBody sends parentID as a long, and readBody reads the
 * reply as a single int into totalCount, without reading parentID back.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ParentCountResponse extends EmptyMessage
{

    private static final long serialVersionUID = 7667496409833665052L;
    public long               parentID         = 0;
    public int                totalCount       = 0;

    public ParentCountResponse()
    {
    }

    @Override
    protected void readBody(final DataInputStream is) throws IOException
    {
        totalCount = is.readInt();
    }

    @Override
    protected void writeBody(final DataOutputStream os) throws IOException
    {
        os.writeLong(parentID);
    }
}
