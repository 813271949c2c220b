package com.huawei.mcs.api.patch.utils;

import java.io.File;
import java.util.Locale;

/**
 * File helpers of the HTTP layer.
 */
public final class FileUtil
{
    private FileUtil()
    {
    }

    public static long getFileLength(String path)
    {
        if (path == null)
        {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * The extension of a file name in lower case, "" when it has none.
     */
    public static String getFileTypeString(String fileName)
    {
        if (fileName == null)
        {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }
}
