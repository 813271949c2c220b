package com.chinamobile.mcloud.sdk.backup.bean;

/** Cloud file operations of the backup module and how they answer. */
public class BaseFileOperation {
    public interface BaseFileCallBack {
        /** Done; the object is the request that answered. */
        void onSuccess(Object object);

        /** The network failed before the server answered. */
        void onWeakNetError(Object object);

        /** The server refused; the object is its result code. */
        void onError(Object object);
    }
}
