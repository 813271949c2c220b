/*
 * Maps a file suffix, in any letter case, to an icon resource: apk, five audio suffixes, or a
 * generic icon for anything else, including null.
 */
package com.chinamobile.mcloud.sdk.common.util;

import com.chinamobile.mcloud.sdk.common.R;

/** File type icons by file suffix. */
public class CloudSdkFileUtil {
    public static int getIconBySuffix(String suffix) {
        String s = suffix == null ? "" : suffix.toLowerCase();
        if (s.equals("apk")) {
            return R.mipmap.file_list_type_apkfiletype;
        }
        if (s.equals("mp3") || s.equals("wav") || s.equals("aac") || s.equals("flac") || s.equals("m4a")) {
            return R.mipmap.icon_music;
        }
        return R.mipmap.file_list_type_otherfiletype;
    }
}
