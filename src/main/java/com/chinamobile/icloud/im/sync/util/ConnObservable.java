/*
 * Keeps a synchronized list of observers; abort() takes a snapshot of it under the lock and calls
 * each connChange() outside the lock.
 */
package com.chinamobile.icloud.im.sync.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Aborts connections: abort() tells every attached observer to drop its connection.
 */
public class ConnObservable
{
    private final List<ConnObserver> observers = new ArrayList<ConnObserver>();

    public synchronized void attach(ConnObserver observer)
    {
        observers.add(observer);
    }

    public synchronized void detach(ConnObserver observer)
    {
        observers.remove(observer);
    }

    public void abort()
    {
        List<ConnObserver> copy;
        synchronized (this)
        {
            // The copy lets an observer detach itself during connChange() without disturbing the
            // loop; an observer attached twice is told twice.
            copy = new ArrayList<ConnObserver>(observers);
        }
        for (ConnObserver observer : copy)
        {
            observer.connChange();
        }
    }
}
