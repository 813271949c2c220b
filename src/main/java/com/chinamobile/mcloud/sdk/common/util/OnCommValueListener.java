package com.chinamobile.mcloud.sdk.common.util;

/** Hands a result value back to the caller. */
public interface OnCommValueListener<T> {
    void onResult(T value);
}
