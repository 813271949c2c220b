package com.chinamobile.mcloud.sdk.trans.okgo.model;

import java.io.Serializable;

/** State of one transfer as the transfer list shows it. */
public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** The engine's id of the transfer. */
    public String tag;
    public String fileName;
    public String filePath;
    public String thumbUrl;
    public int status = NONE;
    public long currentSize;
    public long totalSize;
    public float fraction;
    /** Bytes per second. */
    public long speed;
    /** When the transfer was added (ms). */
    public long date;
    public String resultCode;
    /** 1 when the last failure was the network's. */
    public int netWorkException;
    /** 1 personal cloud, 3 share group. */
    public int uploadType;
    public int downloadType;
}
