package com.obnolio.library.wrapper.retrofit.model;

/**
 *  Http 响应基础类
 */
public class ResponseBase {
}
