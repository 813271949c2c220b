/*
 * Delivers upload results to the listener stored on each item. Code 0 calls onSuccess with the
 * item's description, and code 1 calls onFailure with a TypeOption built from the item's type and
 * title. Items without a listener, and any other codes, are ignored.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.model.ItemInfo;
import com.obnolio.xiaoxuntong.bj.model.TypeOption;
import com.obnolio.xiaoxuntong.bj.util.FileUploader;

/**
 * Message sending handler.
 *
 * <p>Handles success and failure callbacks.</p>
 */
class MessageHandler extends Handler {

    /** Parent service instance. */
    final MessageService service;

    MessageHandler(MessageService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // For both codes, msg.obj must be an ItemInfo or the cast throws.
            ItemInfo item = (ItemInfo) msg.obj;
            FileUploader.UploadListener2 listener = item.config;
            if (listener != null) {
                listener.onSuccess(item.description);
            }

        } else if (msg.what == 1) {
            ItemInfo item = (ItemInfo) msg.obj;
            FileUploader.UploadListener2 listener = item.config;
            if (listener != null) {
                listener.onFailure(new TypeOption(item.type, item.title));
            }
        }
    }
}
