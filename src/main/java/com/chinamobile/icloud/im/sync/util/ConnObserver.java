package com.chinamobile.icloud.im.sync.util;

/**
 * Told when the connection it watches must be dropped.
 */
public abstract class ConnObserver
{
    public abstract void connChange();
}
