/*
 * Fans the backup module's messages out to a process-wide list of Handlers held by a single shared
 * instance. The list is a CopyOnWriteArrayList, so each send walks a snapshot while other threads
 * add or remove handlers, and handlers receive messages in the order they were registered.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the backup module's messages to every handler registered (screens add theirs). */
public class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void addHandler(Handler handler) {
        // Null is ignored and a handler already in the list is skipped, so every send reaches each
        // handler once.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void sendEmptyMessage(int what) {
        for (Handler h : handlers) {
            h.sendEmptyMessage(what);
        }
    }

    /** Each handler gets its own copy of msg. */
    public void sendMessage(Message msg) {
        for (Handler h : handlers) {
            // Message.obtain(msg) copies what, the args, obj and data into a fresh Message,
            // because one Message instance can be queued only once.
            Message copy = Message.obtain(msg);
            copy.setTarget(h);
            h.sendMessage(copy);
        }
    }

    public void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        sendMessage(msg);
    }
}
