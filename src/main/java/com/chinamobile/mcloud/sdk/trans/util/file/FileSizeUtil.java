package com.chinamobile.mcloud.sdk.trans.util.file;

import java.text.DecimalFormat;

/** Sizes as the transfer list shows them (B, K, M, G with two decimals). */
public class FileSizeUtil {
    public static String FormetFileSize2(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }
}
