package com.chinamobile.mcloud.sdk.backup.util;

import java.io.File;

/** File names and paths of the backup module's downloads. */
public class FileUtil {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** The name, or "name(n).ext" with the first n free, so a download does not overwrite a file in dir. */
    public static String checkFileName(String name, String dir) {
        if (name == null || !new File(dir, name).exists()) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = stem + "(" + i + ")" + ext;
            if (!new File(dir, candidate).exists()) {
                return candidate;
            }
        }
    }
}
