package com.chinamobile.mcloud.sdk.base.config;

/** Posted on the event bus when the account's token is no longer accepted; screens go back to the login. */
public class TokenFailuerEvnet {
}
