/*
 * On Android up to Jelly Bean MR2, a long press opens a list dialog with a copy item, plus a paste
 * item when the clipboard holds text, and hands the choice to ClipboardDialogListener.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;

class ClipboardLongClickListener implements View.OnLongClickListener {
    final SendNoticeScreen screen;

    ClipboardLongClickListener(SendNoticeScreen sendnoticescreen){
        screen = sendnoticescreen;
    }


    @Override
    public boolean onLongClick(View v) {
        int sdk = Build.VERSION.SDK_INT;
        // Returning false on newer versions leaves the long press unconsumed, so the view's
        // default handling runs instead.
        if (sdk > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

// 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) screen.getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        final String [] items = cmb.hasText()?new String[]{"复制", "粘贴"}:new String[]{"复制"};
        new AlertDialog.Builder(screen.getActivity()).setItems(items, new ClipboardDialogListener(this,cmb)).show();
        return true;
    }
}
