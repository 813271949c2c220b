/*
 * A filename filter that accepts non-empty names ending in .txt, except any name that contains the
 * string returned by CrashLogWriter.getCurrentFileName().
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class TxtFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        if (!TextUtils.isEmpty(name) && name.endsWith(".txt") && !name.contains(CrashLogWriter.getCurrentFileName())) {
            return true;
        }
        return false;
    }
}
