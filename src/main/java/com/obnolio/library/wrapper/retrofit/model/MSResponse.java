package com.obnolio.library.wrapper.retrofit.model;

/**
 * 返回 Http 响应泛型类
 *
 */
public class MSResponse<T> extends ResponseBase {
    /**
     * 返回的数据对象
     */
    public T data;
}
