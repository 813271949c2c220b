/*
 * Builds a timestamped path for a new photo or video inside a MyCameraApp folder under the public
 * Pictures directory, creating the folder when needed; it returns the File without creating the
 * file itself.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFileUtil {
    public static File getDefaultMediaFile() {
        return getMediaFile(1);  //图片文件
    }

    /**
     *
     * @param type 媒体类型，2为视频，其他为图片
     */
    public static File getMediaFile(int type) {

        // Returns null when the folder is missing and mkdirs fails.
        File sdcardDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        // 创建文件夹
        if (!sdcardDir.exists()) {
            if (!sdcardDir.mkdirs()) {
                LogUtils2.logWithTag("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // 创建文件名称
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // 创建图片或视频文件
        if (type == 2) {
            mediaFile = new File(sdcardDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            //默认认为是图片
            mediaFile = new File(sdcardDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return mediaFile;
    }
}
