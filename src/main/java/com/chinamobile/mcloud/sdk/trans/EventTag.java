package com.chinamobile.mcloud.sdk.trans;

/** Broadcast actions of the transfers. */
public class EventTag {
    /** Sent when a transfer starts, ends or is removed; screens recount their transfers. */
    public static final String TRANSFER_ACTION = "com.chinamobile.mcloud.sdk.trans.TRANSFER_ACTION";
}
