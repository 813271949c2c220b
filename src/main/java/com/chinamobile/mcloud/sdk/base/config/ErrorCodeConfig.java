/*
 * Maps a server result code to a Chinese message for a failed upload or download. Known codes get
 * their own text, any other code is shown in parentheses, and null gives the bare failure text.
 */
package com.chinamobile.mcloud.sdk.base.config;

/** Messages for the result codes a failed transfer ends with. */
public class ErrorCodeConfig {
    public String getExceptionMsg(String code) {
        if (code == null) {
            return "上传失败";
        }
        switch (code) {
            case "9000":
                return "登录已失效，请重新登录";
            case "9149":
            // On upload both codes mean the target folder is missing, while 9405 on download means
            // the cloud file is missing.
            case "9405":
                return "目标文件夹不存在";
            case "200000504":
                return "云空间不足，上传失败";
            default:
                // For example, "123" gives "上传失败(123)".
                return "上传失败(" + code + ")";
        }
    }

    public String getExceptionMsgForDownload(String code) {
        if (code == null) {
            return "下载失败";
        }
        switch (code) {
            case "9000":
                return "登录已失效，请重新登录";
            case "9405":
                return "云端文件不存在";
            default:
                return "下载失败(" + code + ")";
        }
    }
}
