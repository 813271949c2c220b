/*
 * Dialog button listener with an empty onClick, so a press runs no code of its own; the
 * BaseFragment it holds is not read.
 */
package com.obnolio.xiaoxuntong.bj.screens.base;

import android.content.DialogInterface;

class DialogIgnoreListener implements android.content.DialogInterface.OnClickListener {
    final BaseFragment fragment;

    DialogIgnoreListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
