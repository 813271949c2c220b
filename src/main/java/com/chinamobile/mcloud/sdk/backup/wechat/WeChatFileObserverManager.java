/*
 * Keeps one FileObserver per watched directory path in a map. A file closed after writing, or
 * moved into the directory, sends MSG_NEW_FILE both to the handler given at start and to every
 * MessageCenter handler. A FileObserver watches a single directory, not its subfolders.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;

import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Watches the WeChat folders; a file written or moved in is told as message 2011 (new files to back up). */
public class WeChatFileObserverManager {
    public static final int MSG_NEW_FILE = 2011;
    private static final WeChatFileObserverManager INSTANCE = new WeChatFileObserverManager();
    private final Map<String, FileObserver> observers = new HashMap<>();

    public static WeChatFileObserverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startWatch(String path, Handler handler, Context context) {
        // A second start for the same path keeps the first observer, so the new handler gets no
        // messages.
        if (observers.containsKey(path)) {
            return;
        }
        FileObserver observer = new FileObserver(new File(path), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String name) {
                // This runs on the observer's own thread, and every event posts one message, so
                // copying in five files sends five.
                handler.sendEmptyMessage(MSG_NEW_FILE);
                MessageCenter.getInstance().sendEmptyMessage(MSG_NEW_FILE);
            }
        };
        observer.startWatching();
        observers.put(path, observer);
    }

    public synchronized void stopWatch(String path) {
        // Removing an unknown path returns null, so the call does nothing.
        FileObserver observer = observers.remove(path);
        if (observer != null) {
            observer.stopWatching();
        }
    }
}
