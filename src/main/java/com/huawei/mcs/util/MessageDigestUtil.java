/*
 * Streams a file through MessageDigest in 64 KiB chunks, asking the interceptor before each chunk
 * is hashed, and returns the digest as hex. A read error or a missing algorithm also returns null.
 */
package com.huawei.mcs.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file, in upper-case hex; the interceptor can stop the hashing (null is then returned).
 */
public final class MessageDigestUtil
{
    public interface Interceptor
    {
        boolean needInterception();
    }

    private MessageDigestUtil()
    {
    }

    public static String MD5(String filePath, Interceptor interceptor)
    {
        InputStream in = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buf = new byte[64 * 1024];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                // The check follows each read, so a stop request is seen within one chunk. The
                // stream is still closed by the finally block.
                if (interceptor != null && interceptor.needInterception())
                {
                    return null;
                }
                md.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest())
            {
                // Uses upper-case "%02X", unlike the lower-case hex of CommonUtil.getMD5, so a
                // hash from one matches a hash from the other only when case is ignored.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        }
        catch (IOException | NoSuchAlgorithmException e)
        {
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }
}
