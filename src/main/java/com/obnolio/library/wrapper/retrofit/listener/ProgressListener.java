package com.obnolio.library.wrapper.retrofit.listener;

/**
 * 进度监听器回调接口
 *
 */
public interface ProgressListener {
    /**
     * 更新进度回调
     *  @param bytesRead   当前读取字节数
     * @param contentLength 该文件总字节数
     * @param isFinish  是否读取完成
     */
    void onProgress(long bytesRead, long contentLength, boolean isFinish);
}
