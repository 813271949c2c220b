/*
 * On a long press, offers a copy or paste menu for the send screen's content text, but only up to
 * API level 18. The chosen item is handed to ClipboardMenuListener along with the clipboard
 * service.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;

class ClipboardLongClickListener implements View.OnLongClickListener {
    final SendPerformanceScreen screen;

    ClipboardLongClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onLongClick(View v) {
        // Above API 18 it returns false, which leaves the long press to the view's default
        // handling.
        if (Build.VERSION.SDK_INT > 18) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) screen.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String[] showList;
        // Paste is offered only when the clipboard holds text. Item order matters because
        // ClipboardMenuListener maps index 0 to copy and 1 to paste.
        if (clipboard.hasText()) {
            showList = new String[]{"复制", "粘贴"};
        } else {
            showList = new String[]{"复制"};

        }
        new AlertDialog.Builder(screen.getActivity()).setItems(
                showList, new ClipboardMenuListener(this, clipboard)).show();
        return true;
    }
}
