package com.huawei.mcs.base.config;

import java.util.Locale;

/**
 * Whether a transferred file is worth compressing: already compressed formats (pictures, audio,
 * video, archives) are not.
 */
public final class GzipConfigUtil
{
    private static final String NOT_COMPRESSIBLE =
        "jpg|jpeg|png|gif|webp|heic|mp3|aac|m4a|amr|ogg|mp4|3gp|mkv|mov|avi|rmvb|flv|zip|rar|7z|gz|apk|jar";

    private GzipConfigUtil()
    {
    }

    public static boolean checkCompress(String path)
    {
        if (path == null)
        {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/'))
        {
            return true;
        }
        return !path.substring(dot + 1).toLowerCase(Locale.US).matches(NOT_COMPRESSIBLE);
    }
}
