/*
 * Finds directories under the app's external cache dir, which it gets through LibraryContext, and
 * creates them when they are missing. It returns null when external storage is not mounted or a
 * directory can't be made. getDownloadDir builds its path on getCacheDir.
 */
package com.obnolio.library.wrapper.retrofit.util;

import android.os.Environment;

import com.obnolio.library.wrapper.retrofit.LibraryContext;

import java.io.File;

/**
 * 存储相关工具类
 *
 */
public class StorageUtil {

    public static String getDownloadDir() {
        if (!isExternalStorageMounted())
            return null;

        String downloadDir = getCacheDir() + File.separator + "download";

        if (!ensureDir(downloadDir))
            return null;

        return downloadDir;
    }

    /**
     * Adds a separator only when dir lacks one, so ("/a", "b") and ("/a/", "b") both give "/a/b";
     * a null part gives null.
     */
    public static String joinPath(String dir, String filename) {
        if (null != dir && null != filename)
            return (dir.endsWith(File.separator) ? dir : dir + File.separator) + filename;

        return null;
    }

    private static boolean ensureDir(String dir) {
        if (null == dir)
            return false;

        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;

        File dirF = new File(dir);

        // A path that already exists counts as success; otherwise mkdirs also makes any missing
        // parent directories.
        if (!dirF.exists())
            return dirF.mkdirs();

        return true;
    }

    /**
     * 返回缓存目录
     * @return
     */
    public static String getCacheDir() {
        if (!isExternalStorageMounted())
            return null;

        String cacheDir = LibraryContext.getContext().getExternalCacheDir() + File.separator + "library";
        if (!ensureDir(cacheDir))
            return null;

        return cacheDir;
    }

    /**
     * 外部存储是否存在
     *
     * @return
     */
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
