package com.chinamobile.mcloud.sdk.backup.util;

/** Values the backup module's messages carry. */
public class Constants {
    /** arg1 of the transfer manager's messages: they come from the cloud transfers. */
    public static final int TRANSFER_CLOUD = 1;
}
