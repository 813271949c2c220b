/*
 * Reads one long of milliseconds since the epoch as the expiry time.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class ExpireTimeResponse extends EmptyMessage {
    private static final long serialVersionUID = 1328345752750663084L;

    public Date expireTime = null;

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        long l = dis.readLong();
        // A zero value means no expiry time and leaves the field null.
        expireTime = (l != 0) ? new Date(l) : null;
    }

}
