package com.chinamobile.mcloud.sdk.base.util;

import java.io.FileInputStream;
import java.io.IOException;

/** Local file checks of the SDK. */
public class FileUtil {
    /** True when the file starts with the GIF signature. */
    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(path)) {
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        }
    }
}
