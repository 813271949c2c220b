/*
 * A plain mutable holder that pairs a name with a long size.
 */
package com.obnolio.xiaoxuntong.bj.util;

public class FileEntry {
    public String name;
    public long size;
}
