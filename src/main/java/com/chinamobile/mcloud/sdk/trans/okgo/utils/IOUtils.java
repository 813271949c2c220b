package com.chinamobile.mcloud.sdk.trans.okgo.utils;

import java.io.File;

/** File helpers of the transfers. */
public class IOUtils {
    /** Deletes the file, or the folder with everything in it; false when something stays. */
    public static boolean delFileOrFolder(String path) {
        return path != null && delFileOrFolder(new File(path));
    }

    private static boolean delFileOrFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFileOrFolder(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
