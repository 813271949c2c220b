/*
 * Process-wide cache of MD5 strings keyed by a file's path plus its current length and
 * modification time. A changed file therefore misses instead of returning a stale hash.
 */
package com.huawei.mcs.cloud.trans.operation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * MD5s already computed for local files, valid while the file keeps its length and date.
 */
public final class Md5Cache
{
    private static final Md5Cache INSTANCE = new Md5Cache();

    private final Map<String, String> md5s = new HashMap<String, String>();

    private Md5Cache()
    {
    }

    public static Md5Cache getINSTANCE()
    {
        return INSTANCE;
    }

    private static String key(String path)
    {
        File f = new File(path);
        // For example, a 10-byte "/a.txt" modified at time T keys as "/a.txt|10|T", and any
        // rewrite that changes either value gives a new key. For a missing file, both values read
        // as 0.
        return path + '|' + f.length() + '|' + f.lastModified();
    }

    public synchronized String getMd5(String path)
    {
        return path == null ? null : md5s.get(key(path));
    }

    public synchronized void putMd5(String path, String md5)
    {
        if (path != null && md5 != null)
        {
            md5s.put(key(path), md5);
        }
    }
}
