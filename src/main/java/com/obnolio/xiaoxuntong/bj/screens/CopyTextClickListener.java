/*
 * Copies the forum topic screen's copiedText to the system clipboard when a dialog button is
 * pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

/**
 * 类描述：复制文本到剪贴板
 */
class CopyTextClickListener implements DialogInterface.OnClickListener {

    final ForumTopicListScreen owner;

    CopyTextClickListener(ForumTopicListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClipboardManager clipboardManager = (ClipboardManager) ((BaseFragment) owner).engine.getActivity()
            .getSystemService(Context.CLIPBOARD_SERVICE);
        // copiedText is read at click time, so the owner must set it before the dialog can be
        // clicked.
        clipboardManager.setText(owner.copiedText);
    }
}
