package com.obnolio.library.wrapper.retrofit.listener;

/**
 * 上传进度监听器
 *  参数 总长度 表示总共需要上传的字节大小
 *  当前长度 表示已上传的字节大小
 */
public interface UploadProgressListener {
    /**
     * 更新进度回调
     *
     * @param bytesRead     当前上传字节数
     * @param contentLength 该文件总字节数
     * @param done  是否上传完成
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
