/*
 * Receives the bound MessageService and stores its binder and service on the application's fields.
 * On connect it marks the service as in the foreground and clears its notification.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class MessageServiceConnection implements ServiceConnection {
    final MSApplication application;

    MessageServiceConnection(MSApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils2.logWarning("XXT", "onServiceConnected");
        // The cast holds only for a LocalBinder from MessageService; any other binder type throws
        // ClassCastException.
        this.application.messageBinder = (MessageService.LocalBinder) service;
        this.application.messageService = this.application.messageBinder.getService();

        if (this.application.messageService != null) {
            this.application.messageService.setInForeground(true);
            this.application.messageService.clearNotification();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils2.logWarning("XXT", "onServiceDisconnected");
        // Only messageService is cleared; messageBinder keeps the old binder until the next
        // connection replaces it.
        this.application.messageService = null;
    }
}
