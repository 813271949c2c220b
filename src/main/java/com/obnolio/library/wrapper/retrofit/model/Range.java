/*
 * Holds a start and an end byte position, both public and set at construction.
 */
package com.obnolio.library.wrapper.retrofit.model;

/**
 * 字节范围
 *
 */
public class Range {
    public Range(long start, long end) {
        this.start  = start;
        this.end    = end;
    }

    /**
     * 起始位置
     */
    public long start;

    /**
     * 终止位置
     */
    public long end;
}
